/*
 * Shows a launch screen whose one visible image button opens the system live-wallpaper picker,
 * preselecting Service on API levels above 15, and closes itself when the picker returns. When
 * Google Play Services reports SUCCESS, it also creates an interstitial ad and a banner ad. The
 * interstitial and its request builder are kept in static fields so the settings activity can show
 * or reload the interstitial. The banner follows this activity's pause, resume and destroy
 * callbacks. A progress dialog covers the first second after creation.
 */
package fenvarel.livewallpaper3d07free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class Preview extends Activity
{
	
	/**
	 * Static so Settings3DChristmasSantaClausHd can show or reload it. Reset to null on every
	 * onCreate and left null when Play Services is unavailable, which the settings screen checks
	 * before use.
	 */
	public static InterstitialAd mInterstitialAd; 
	private AdView adView;
	private ProgressDialog pd;
	/**
	 * True only after adView has been created; each lifecycle callback tests it before touching
	 * adView.
	 */
	boolean usaAdView;
	volatile boolean haTerminado = false;
	public static AdRequest.Builder adRequestBuilder;
	/**
	 * Incremented by Settings3DChristmasSantaClausHd each time it is created; that class requests
	 * a new interstitial only on even counts.
	 */
	public static int contadorInterstitial = 0;
	
	/**
	 * Any status other than ConnectionResult.SUCCESS counts as unavailable and turns off both ads.
	 */
	private boolean servicioAdmobDisponible(){

	    int estado = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	  	    
	    if(estado == ConnectionResult.SUCCESS)
	    	return true;
	  
	    else 
	    	return false;	    
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.inicio);
    	    	    	    	
		ImageButton btnSet=(ImageButton)findViewById(R.id.botonset);
		Button btnSettings=(Button)findViewById(R.id.botonsettings);
		Button btnYour=(Button)findViewById(R.id.botonyour);
		// The settings and more-apps buttons are hidden, so their listeners below cannot be
		// reached from this screen as laid out.
		btnSettings.setVisibility(View.GONE);
		btnYour.setVisibility(View.GONE);
		btnSet.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent();
	    		// Above API 15 the picker can open straight on this wallpaper through
	    		// EXTRA_LIVE_WALLPAPER_COMPONENT. Older releases only offer the general chooser.
	    		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	    		{
	    			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
	        		// The component is built from Service's own package and canonical name, so it
	        		// keeps pointing at the wallpaper service after a rename.
	        		String packageName=Service.class.getPackage().getName();
	        		String className=Service.class.getCanonicalName();
	        		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
	    		}
	    		else
	    		{
	    			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	    		}	    		
				// Started for a result so that onActivityResult can close this screen once the
				// picker returns.
				Preview.this.startActivityForResult(intent, 0);
			}
		});
     
		btnSettings.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){

				try
				{
		    		Intent intent=new Intent(getApplicationContext(), Settings3DChristmasSantaClausHd.class);
		    		Preview.this.startActivity(intent);
				}
				catch(ActivityNotFoundException exception)
				{
					exception.printStackTrace();
				}
			}
		});
		
		btnYour.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
				Preview.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Example Studio %26 Partners")));
			}
		});
		
		// Both ad paths start disabled and are enabled only when Play Services answers SUCCESS.
		usaAdView = false;
		mInterstitialAd = null;
		
		//Creación View para anuncios Admob
		if(servicioAdmobDisponible())
		{
		    mInterstitialAd = new InterstitialAd(this);
		    
		    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    
		    // Stored statically so the settings screen can build a fresh request when it reloads
		    // the interstitial.
		    adRequestBuilder = new AdRequest.Builder();
		   	
		    // Begin loading your interstitial.
		    mInterstitialAd.loadAd(adRequestBuilder.build());
		    usaAdView = true;
			// Create the banner AdView and load a request.
    		adView = new AdView(this);
    		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
    		adView.setAdSize(AdSize.SMART_BANNER);
        	// The banner is added to the para_banner_2 container of the inicio layout.
        	LinearLayout layout = (LinearLayout) findViewById(R.id.para_banner_2);
        	layout.addView(adView);
        	AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);		    		
		}
	    
	  //Mostramos progressDialog y lo quitamos al cabo de un segundo
		pd = ProgressDialog.show(Preview.this, "", "Loading");
		// Dismisses the dialog after 1000 ms whether or not the ads have loaded.
		timeoutProgressDialog(1000);
    }    
		
		//Quitar el progressDialog
		private void quitaProgressDialog()
		{
			  // Dismissal is posted to the UI thread, and any exception thrown by dismiss is
			  // caught and ignored.
			  runOnUiThread(new Runnable()
			  {
				  public void run()
				  {
					  try
					  {							
						  pd.dismiss();
					  }
					  catch(Exception exception)
					  {
						  
					  }						
				  }
			  });			  
		}
	  
	  //Cierra el progressDialog tras "tiempo" milisegundos
	  public void timeoutProgressDialog(long tiempo)
	  {   	
		  // A Handler created this way binds to the calling thread's Looper, so this must be
		  // called from a thread that has one, as onCreate's UI thread does.
		  Handler handler = new Handler(); 
		  handler.postDelayed(new Runnable()
		  { 
			  public void run()
			  {
				  quitaProgressDialog();
			  }
		  }, tiempo);
	  }
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		super.onActivityResult(requestCode,resultCode,intent);
		// Whatever the picker returns, this screen closes; requestCode and resultCode are not
		// examined.
		finish();
	}
	
	@Override
	public void onPause() {
		
		// The banner is paused before the superclass call here and resumed after it in onResume.
		if(usaAdView)
			adView.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if(usaAdView)
			adView.resume();
	}
	
	@Override
	protected void onDestroy() {
		
		// The banner is destroyed only if it was created, before the superclass teardown.
		if(usaAdView)
			adView.destroy();
		super.onDestroy();
		haTerminado = true;
	}
}
