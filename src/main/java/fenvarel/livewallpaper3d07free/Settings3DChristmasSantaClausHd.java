/*
 * Preference screen for the wallpaper. It stores values in the yourstylesharedprefs file that
 * Service hands to WallpaperEngine and counts every change in the static actualizarPreferencias.
 * Each creation increments Preview.contadorInterstitial, then shows Preview's shared interstitial
 * if it is loaded or requests a new one on even counts. When Renderer.masProgramas is true, it
 * reveals a store-search button, a set of store links, a share action and a rate action; otherwise
 * these stay hidden. A banner ad is added when Play Services is available and follows the activity
 * lifecycle.
 */
package fenvarel.livewallpaper3d07free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class Settings3DChristmasSantaClausHd extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	 
	/**
	 * Created only when usaAdView is set; every lifecycle callback checks usaAdView before using
	 * it.
	 */
	private AdView adView;
	/**
	 * Increases by one on each preference change. It is static and volatile, so a reader on
	 * another thread sees the latest count without a reference to this activity.
	 */
	static volatile int actualizarPreferencias = 0;
	boolean usaAdView;
	volatile boolean haTerminado = false;
	private InterstitialAd mInterstitialAd;
	private AdRequest.Builder adRequestBuilder;
	
	/**
	 * Uses the same test as Preview: only ConnectionResult.SUCCESS counts as available.
	 */
	private boolean servicioAdmobDisponible(){

	    int estado = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	  	    
	    if(estado == ConnectionResult.SUCCESS)
	    	return true;
	  
	    else 
	    	return false;	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
				
		// Runs on every onCreate, including a recreation after a configuration change, so each of
		// those also counts as an opening.
		Preview.contadorInterstitial += 1;
		
		//Anuncio Intersticial 
		if(Preview.mInterstitialAd != null)
		{
			// A loaded ad is shown at once. Otherwise a reload is requested only on even counts,
			// so with no ad ready the first opening (count 1) skips the reload and the second
			// (count 2) requests one.
			if(Preview.mInterstitialAd.isLoaded())
				Preview.mInterstitialAd.show();
			
			else if((Preview.contadorInterstitial%2)==0)
			{
				// Preview.adRequestBuilder is assigned in the same block that creates
				// Preview.mInterstitialAd, so it is set whenever this branch is reached.
				if(servicioAdmobDisponible())
					Preview.mInterstitialAd.loadAd(Preview.adRequestBuilder.build());
			}
		}
		
	    // The name must be set before addPreferencesFromResource, so the preferences load from and
	    // save to the same yourstylesharedprefs file the wallpaper engine receives.
	    getPreferenceManager().setSharedPreferencesName("yourstylesharedprefs");
	    // PreferenceActivity needs a ListView with id android.R.id.list in a custom content view,
	    // so this layout must provide one alongside the buttons and banner containers looked up
	    // below.
	    setContentView(R.xml.botones);
		addPreferencesFromResource(R.xml.settings);
		// Registered here and unregistered in onDestroy, so changes are counted only while this
		// screen exists.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		//Modo demostración
		Button btnDemo = (Button)findViewById(R.id.botondemo);
		// btnDemo and textofijo1 stay hidden in every case; only botondemo2 can be shown, and only
		// under masProgramas.
		btnDemo.setVisibility(View.GONE);
		
		TextView textDemo = (TextView)findViewById(R.id.textofijo1);
		textDemo.setVisibility(View.GONE);
		
		ImageButton btnDemo2 = (ImageButton)findViewById(R.id.botondemo2);
		btnDemo2.setVisibility(View.GONE);
		
		// Both this check and the one below read the same static flag, so the store button and the
		// promotion rows appear or hide together.
		if(Renderer.masProgramas)
		{
			btnDemo2.setVisibility(View.VISIBLE);
			btnDemo2.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:Example Studio %26 Partners")));
				}
			});
		}
		
		// Every promotion row, plus share and rate, is hidden first and made visible again only
		// when masProgramas is true.
		LinearLayout recomendacion1 = (LinearLayout)findViewById(R.id.boton_recomendacion_1);
		recomendacion1.setVisibility(View.GONE);
		LinearLayout recomendacion2 = (LinearLayout)findViewById(R.id.boton_recomendacion_2);
		recomendacion2.setVisibility(View.GONE);
		LinearLayout recomendacion3 = (LinearLayout)findViewById(R.id.boton_recomendacion_3);
		recomendacion3.setVisibility(View.GONE);
		LinearLayout recomendacion4 = (LinearLayout)findViewById(R.id.boton_recomendacion_4);
		recomendacion4.setVisibility(View.GONE);
		LinearLayout recomendacion5 = (LinearLayout)findViewById(R.id.boton_recomendacion_5);
		recomendacion5.setVisibility(View.GONE);
		LinearLayout recomendacion6 = (LinearLayout)findViewById(R.id.boton_recomendacion_6);
		recomendacion6.setVisibility(View.GONE);
		LinearLayout recomendacion7 = (LinearLayout)findViewById(R.id.boton_recomendacion_7);
		recomendacion7.setVisibility(View.GONE);
		LinearLayout recomendacion8 = (LinearLayout)findViewById(R.id.boton_recomendacion_8);
		recomendacion8.setVisibility(View.GONE);
		LinearLayout recomendacion9 = (LinearLayout)findViewById(R.id.boton_recomendacion_9);
		recomendacion9.setVisibility(View.GONE);
		LinearLayout recomendacion10 = (LinearLayout)findViewById(R.id.boton_recomendacion_10);
		recomendacion10.setVisibility(View.GONE);
		LinearLayout recomendacion12 = (LinearLayout)findViewById(R.id.boton_recomendacion_12);
		recomendacion12.setVisibility(View.GONE);
		LinearLayout recomendacion14 = (LinearLayout)findViewById(R.id.boton_recomendacion_14);
		recomendacion14.setVisibility(View.GONE);
		LinearLayout compartir = (LinearLayout)findViewById(R.id.boton_compartir);
		compartir.setVisibility(View.GONE);
		LinearLayout puntuar = (LinearLayout)findViewById(R.id.boton_puntuar);
		puntuar.setVisibility(View.GONE);
		
		TextView textDemo2 = (TextView)findViewById(R.id.textofijo2);
		textDemo2.setVisibility(View.GONE);
		
		if(Renderer.masProgramas)
		{
			recomendacion1.setVisibility(View.VISIBLE);
			recomendacion2.setVisibility(View.VISIBLE);
			recomendacion3.setVisibility(View.VISIBLE);
			recomendacion4.setVisibility(View.VISIBLE);
			recomendacion5.setVisibility(View.VISIBLE);
			recomendacion6.setVisibility(View.VISIBLE);
			recomendacion7.setVisibility(View.VISIBLE);
			recomendacion8.setVisibility(View.VISIBLE);
			recomendacion9.setVisibility(View.VISIBLE);
			recomendacion10.setVisibility(View.VISIBLE);
			recomendacion12.setVisibility(View.VISIBLE);
			recomendacion14.setVisibility(View.VISIBLE);
			compartir.setVisibility(View.VISIBLE);
			puntuar.setVisibility(View.VISIBLE);
			
			textDemo2.setVisibility(View.VISIBLE);
			
			// Each row opens the store details page of one other app through the market URI
			// scheme.
			recomendacion1.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper9free")));
				}
			});
			
			recomendacion2.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper10free")));
				}
			});
			
			recomendacion3.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper11free")));
				}
			});
			
			recomendacion4.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper8fr")));
				}
			});
			
			recomendacion5.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper18free")));
				}
			});
			
			recomendacion6.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper19free")));
				}
			});
			
			recomendacion7.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.otherdev.livewallpapergalleryphotos")));
				}
			});
			
			recomendacion8.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.smarthairstylead")));
				}
			});
			
			recomendacion9.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.sampledev.livewallpaper20free")));
				}
			});
			
			recomendacion10.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.otherdev.livewallpaper3d04free")));
				}
			});
			
			recomendacion12.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.otherdev.livewallpaper3d01free")));
				}
			});
			
			recomendacion14.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{
					Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.otherdev.livewallpaper3d02free2")));
				}
			});
			
			compartir.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
				
					try
					{
						// Builds a plain-text share intent with a subject and a store link and
						// lets the user choose the target app; any exception is caught and
						// ignored, so the tap then does nothing.
						Intent i=new Intent(android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT,"3D Santa HD");
						String sAux="\nLet me recommend you this app:\n\n";
						// The link is built from this class's package name, for example
						// fenvarel.livewallpaper3d07free, so it follows a package rename.
						sAux=sAux+"https://play.google.com/store/apps/details?id="+Settings3DChristmasSantaClausHd.class.getPackage().getName()+"\n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						Settings3DChristmasSantaClausHd.this.startActivity(Intent.createChooser(i,"Choose one"));			
					}
					catch(Exception exception)
					{
					}
				}
			});
			
			puntuar.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v)
				{				
					try
					{
						// Opens this app's own store page, with the id taken from Service's
						// package name; any exception, for example when no app handles the market
						// scheme, is ignored.
						Settings3DChristmasSantaClausHd.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+Service.class.getPackage().getName())));		
					}
					catch(Exception exception)
					{
						
					}
				}
			});
		}
		//Creación View para anuncios Admob
		usaAdView = false;
		// The banner is set up after the preferences and buttons and goes into the para_banner
		// container of the botones layout.
		if(servicioAdmobDisponible())
		{
			usaAdView = true;
			// Create the banner AdView and load a request.
    		adView = new AdView(this);
    		adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
    		adView.setAdSize(AdSize.SMART_BANNER);
        	LinearLayout layout = (LinearLayout) findViewById(R.id.para_banner);
        	layout.addView(adView);
        	AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);		    						
		}
	}
	
	@Override
	public void onPause() {
		
		// The banner is paused before the superclass call here and resumed after it in onResume,
		// and only when it was created.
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
	
		// Undoes the registration from onCreate, so the destroyed activity stops receiving
		// preference-change callbacks.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if(usaAdView)
			adView.destroy();
		super.onDestroy();
		haTerminado = true;
	}

	/**
	 * Ignores which key changed and adds one per callback; after two edits to any keys the counter
	 * has risen by 2.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key)
	{
		actualizarPreferencias += 1;
	}
}
