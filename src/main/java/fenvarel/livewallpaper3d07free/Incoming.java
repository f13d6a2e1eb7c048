/*
 * Receives any broadcast sent to it and sets the static flag ordenPararMusica to true for other
 * code to read.
 */
package fenvarel.livewallpaper3d07free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Incoming extends BroadcastReceiver
{
	
	public static boolean ordenPararMusica = false;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		ordenPararMusica = true;
	}

}
