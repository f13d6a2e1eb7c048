/*
 * Acts as the live-wallpaper entry point. Each engine request creates a new Renderer and wraps it
 * in a WallpaperEngine that is given the private yourstylesharedprefs preferences.
 */
package fenvarel.livewallpaper3d07free;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import rajawali.wallpaper.Wallpaper;

public class Service extends Wallpaper
{
    private Renderer mRenderer;
    
	@Override
    public WallpaperService.Engine onCreateEngine() 
	{
        mRenderer = new Renderer(this);
        SharedPreferences yourstylesharedprefs = getSharedPreferences("yourstylesharedprefs", MODE_PRIVATE);
        return new WallpaperEngine(yourstylesharedprefs, getBaseContext(), mRenderer, true);
    }
}
