/*
 * Renders an animated 3D snow scene as a Rajawali live wallpaper. initScene loads the models and
 * textures once and builds fixed pools of snowflake and gift objects. Each frame, onDrawFrame runs
 * fisicaWallpaper in 20 ms steps, then places the camera using the smoothed accelerometer tilt and
 * the eased pinch zoom. Touch drags push mCasa around, long horizontal swipes cycle three camera
 * presets, and a short tap in the central area toggles music. Preferences are reloaded whenever a
 * counter in the settings class changes.
 */
package fenvarel.livewallpaper3d07free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.Camera;
import rajawali.lights.PointLight;
import rajawali.materials.DiffuseMaterial;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;
import rajawali.parser.ObjParser;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * Acts as the engine renderer, the accelerometer listener and the pinch-gesture listener at once.
 * Input callbacks only write volatile fields, which the drawing code reads on its next frame.
 */
public class Renderer extends RajawaliRenderer implements SensorEventListener, ScaleGestureDetector.OnScaleGestureListener
{
	public static boolean esDemo = false;
	
	
	/**
	 * Used only to read the screen rotation, so accelerometer axes can be mapped to screen axes.
	 */
	Display display=null;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	Context mContext;
	public boolean esVisible = false;
	public boolean accelerometer = true;

	/**
	 * mPlayer is stopped and released only while this flag is true, so it must be set only after a
	 * player has been started.
	 */
	private volatile Boolean musicplaying = false;
	private volatile String tipoMusic = "1";
	private MediaPlayer mPlayer;
	private MediaPlayer mPlayerSonido;
	/**
	 * Holds raw resource ids, indexed by track number; the constructor fills slots 1 and 2.
	 */
	private int[] Music = new int[6];
	private int[] Sound = new int[6];
	/**
	 * Total finger travel in pixels during the current touch; onTouchEvent uses it to tell a tap
	 * from a drag.
	 */
	private volatile int activarMusica = 0;
	/**
	 * Alternates between 0 and 1 on each music start, to choose between tracks 1 and 2.
	 */
	private volatile int numeroMusica = 0;

	public static boolean masProgramas = true;
	
	
    /**
     * Receives every touch event from onTouchEvent and calls back onScaleBegin, onScale and
     * onScaleEnd.
     */
    ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), this);		
	/**
	 * zoom is the target factor, clamped to [0.5, 1] by onScale; zoomFinal eases toward it in
	 * onDrawFrame; distanciaScale is the finger span from the previous scale event.
	 */
	private volatile float zoom = 1.0f;
	private volatile float zoomFinal = 1.0f;
	private volatile float distanciaScale = 0;
	
	/**
	 * Only looks up the services and the sensor here; listening starts in onVisibilityChanged.
	 * MediaPlayer objects are not created until playMusic.
	 */
	public Renderer(Context context) {
		super(context);
		mContext = context;

	    display = ((WindowManager) mContext.getSystemService(
	            Context.WINDOW_SERVICE)).getDefaultDisplay();		
		
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		loadMusic(1, R.raw.jinglebells );
		loadMusic(2, R.raw.wewishyou );

		MiColor = new Paint();
	}
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}
	/**
	 * In the two landscape rotations the device axes are swapped: x comes from values[1] and y
	 * from values[0]. In every other rotation, ROTATION_180 included, x is the negated values[0].
	 * These are raw readings; fisicaWallpaper smooths them.
	 */
	public final void onSensorChanged(SensorEvent event) {
		int orientation = display.getRotation();
		
        if ((orientation == Surface.ROTATION_90) || (orientation == Surface.ROTATION_270)) {
    		cieloXAce = event.values[1];
    		cieloYAce = event.values[0];				
        	
        } else {
    		cieloXAce = - event.values[0];
    		cieloYAce = event.values[1];        	
        }

	}
    /**
     * Any visibility change stops the music. Becoming visible registers the accelerometer at game
     * rate and queues one forward camera step, so each showing moves to the next preset. Hiding
     * unregisters the listener so no sensor events arrive.
     */
    public void onVisibilityChanged(boolean visible) {
    	super.onVisibilityChanged(visible);
		esVisible = visible;
		if (musicplaying) {
			this.stopMusic();
		}
    	
		if (visible) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	    	ordenCambioCamara = 1;
		} else
			mSensorManager.unregisterListener(this);		
		  
    };	
    /**
     * Wall-clock time of the previous frame; initScene sets it so the first frame's elapsed time
     * is small.
     */
    private volatile long lastTime = 0;	
    
	BaseObject3D mSuelo = null;
	
	BaseObject3D mPinos1 = null;
	BaseObject3D mPinos2 = null;	
	
	BaseObject3D mFondo = null;	

	BaseObject3D mCasa = null;
	
    Plane mCopo=null;
    BaseObject3D[] mCopos=null;
    /**
     * MAXIMOCOPOS is the pool size; maximoCopos is how many flakes are animated, as set by the
     * snow-amount preference.
     */
    static int MAXIMOCOPOS = 350;
    int maximoCopos = MAXIMOCOPOS;
    
    
    BaseObject3D mRegalo1= null;
    BaseObject3D mRegalo2= null;
    BaseObject3D mRegalo3= null;
    BaseObject3D[] mRegalos=null;
    static int MAXIMOREGALOS = 20;
    /**
     * Accumulator for gift spawning: fisicaWallpaper launches a gift each time it passes 1.
     */
    float lanzarRegalo = 0;
	Paint MiColor;    
	
	
    Plane mSnowman=null;

    /**
     * Builds the whole scene once. The ground and background get a placeholder bitmap here, which
     * actualizarPreferencias later removes and replaces using the stored TextureInfo fields. The
     * gift templates are parked at x = -1000, out of view, and only their clones are animated.
     */
    public void initScene() {
    	
		// -- punto de inicio
		setBackgroundColor(0xff011a30);
		mCamera = new Camera();
		mCamera.setFarPlane(400);

		camaraPos		= new Number3D(  camaraX[0], camaraY[0], camaraZ[0]);
		camaraOri		= new Number3D(  camaraX[0], camaraY[0], camaraZ[0]);
		camaraDes		= new Number3D(  camaraX[0], camaraY[0], camaraZ[0]);
		camaraGPos	= new Number3D(  camaraGX[0], camaraGY[0], camaraGZ[0]);
		camaraGOri	= new Number3D(  camaraGX[0], camaraGY[0], camaraGZ[0]);
		camaraGDes	= new Number3D(  camaraGX[0], camaraGY[0], camaraGZ[0]);
		
		mCamera.setPosition(camaraPos);
		mCamera.setRotation(camaraGPos);		
		
		
		
		PointLight lightGlobo = new PointLight();
		lightGlobo.setPosition(35, 26, -35);
		lightGlobo.setPower(200);	
		
		// -- objeto3D
		SimpleMaterial sueloM = new SimpleMaterial();
		sueloM.setUseColor(false);	
		// The TextureInfo is kept in a field so the preference reload can remove exactly this
		// texture.
		Bitmap textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nada );						
		texturaSueloInfo = mTextureManager.addTexture(textureAux);
		ObjParser parserTmp = new ObjParser(mContext.getResources(), mTextureManager, R.raw.suelo_santa);
		parserTmp.parse(); 
		mSuelo = parserTmp.getParsedObject();
		mSuelo.setMaterial(sueloM); 
		mSuelo.addTexture(texturaSueloInfo);
		mSuelo.setScale(1.0f);
		mSuelo.setRotation(0, 180f, 0);
		mSuelo.setPosition(0,0,0);
		mSuelo.setDoubleSided(true);		
		addChild(mSuelo);

		// -- objeto2D (plano)
		SimpleMaterial fondoM = new SimpleMaterial();
		fondoM.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nada );						
		texturaFondoInfo = mTextureManager.addTexture(textureAux);
		ObjParser parserTmp1 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.fondo_santa);
		parserTmp1.parse(); 
		mFondo = parserTmp1.getParsedObject();
		mFondo.setMaterial(fondoM); 
		mFondo.addTexture(texturaFondoInfo);
		mFondo.setScale(1.0f);
		mFondo.setRotation(0, 180f, 0);
		mFondo.setPosition(0,0,0);
		mFondo.setDoubleSided(true);		
		// With depth writes off, the backdrop does not hide objects drawn after it.
		mFondo.setDepthMaskEnabled(false);
		addChild(mFondo);
		

		// -- objetos para animar
		DiffuseMaterial regalo1M = new DiffuseMaterial(); 
		regalo1M.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.regalo1 );		
		ObjParser parserTmp2 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.regalo_santa1);
		parserTmp2.parse(); 
		mRegalo1 = parserTmp2.getParsedObject();
		mRegalo1.setMaterial(regalo1M); 
		mRegalo1.addLight(lightGlobo);
		mRegalo1.addTexture(mTextureManager.addTexture(textureAux));
		mRegalo1.setPosition(-1000,10,0);
		mRegalo1.setScale(0.2f);
		addChild(mRegalo1);
		
		DiffuseMaterial regalo2M = new DiffuseMaterial(); 
		regalo2M.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.regalo2 );		
		ObjParser parserTmp3 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.regalo_santa2);
		parserTmp3.parse(); 
		mRegalo2 = parserTmp3.getParsedObject();
		mRegalo2.setMaterial(regalo2M); 
		mRegalo2.addLight(lightGlobo);
		mRegalo2.addTexture(mTextureManager.addTexture(textureAux));
		mRegalo2.setPosition(-1000,9,0);
		mRegalo2.setScale(0.2f);
		addChild(mRegalo2);
		
		DiffuseMaterial regalo3M = new DiffuseMaterial(); 
		regalo3M.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.regalo3 );		
		ObjParser parserTmp4 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.regalo_santa3);
		parserTmp4.parse(); 
		mRegalo3 = parserTmp4.getParsedObject();
		mRegalo3.setMaterial(regalo3M); 
		mRegalo3.addLight(lightGlobo);
		mRegalo3.addTexture(mTextureManager.addTexture(textureAux));
		mRegalo3.setPosition(-1000,8,0);
		mRegalo3.setScale(0.2f);
		addChild(mRegalo3);
		// The gift state lives in parallel arrays indexed like mRegalos; r_activo marks the slots
		// in flight.
		mRegalos = new BaseObject3D[MAXIMOREGALOS];
		r_activo = new boolean[MAXIMOREGALOS];
		r_x = new float[MAXIMOREGALOS];
		r_y = new float[MAXIMOREGALOS];
		r_z = new float[MAXIMOREGALOS];			
		r_vx = new float[MAXIMOREGALOS];
		r_vy = new float[MAXIMOREGALOS];
		r_vz = new float[MAXIMOREGALOS];
		r_size  = new float[MAXIMOREGALOS];
		for (int n = 0; n< MAXIMOREGALOS; n++) {
			// n % 3 cycles the templates: slots 0, 3, 6… clone mRegalo1, slots 1, 4, 7… clone
			// mRegalo2, and the rest clone mRegalo3.
			if (n % 3 == 0) mRegalos[n] = mRegalo1.clone();
			if (n % 3 == 1) mRegalos[n] = mRegalo2.clone();
			if (n % 3 == 2) mRegalos[n] = mRegalo3.clone();			
			
			// Every slot starts inactive and hidden, so the first gifts appear only when
			// fisicaWallpaper spawns them.
			r_activo[n] = false;
			mRegalos[n].setVisible(false);
			mRegalos[n].setPosition(-1000,0,0);
			mRegalos[n].setRotation(0,0,0);
			addChild(mRegalos[n]);
		}

		
		
		
		// -- objeto3D (pinos)
		SimpleMaterial pinos1M = new SimpleMaterial();
		pinos1M.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pino1 );					
		texturaPinos1Info = mTextureManager.addTexture(textureAux);
		ObjParser parserTmp5 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.pinos1_santa);
		parserTmp5.parse(); 
		mPinos1 = parserTmp5.getParsedObject();
		mPinos1.setMaterial(pinos1M); 
		mPinos1.addTexture(texturaPinos1Info);
		mPinos1.setScale(1.0f);
		mPinos1.setRotation(0, 180f, 0);
		mPinos1.setPosition(0,0,0);
		mPinos1.setDepthMaskEnabled(false);
		// Alpha blending plus no depth writes lets the transparent parts of the texture show what
		// lies behind.
		mPinos1.setBlendingEnabled(true);
		mPinos1.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		addChild(mPinos1);
		
		SimpleMaterial pinos2M = new SimpleMaterial();
		pinos2M.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pino2 );									
		texturaPinos2Info = mTextureManager.addTexture(textureAux);
		ObjParser parserTmp6 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.pinos2_santa);
		parserTmp6.parse(); 
		mPinos2 = parserTmp6.getParsedObject();
		mPinos2.setMaterial(pinos2M); 
		mPinos2.addTexture(texturaPinos2Info);
		mPinos2.setScale(1.0f);
		mPinos2.setRotation(0, 180f, 0);
		mPinos2.setPosition(0,0,0);
		mPinos2.setDepthMaskEnabled(false);
		mPinos2.setBlendingEnabled(true);
		mPinos2.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		addChild(mPinos2);		

		
		
		// -- objeto3D (casa+globo)
		SimpleMaterial casaM = new SimpleMaterial();
		casaM.setUseColor(false);	
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.globo_plano );					
		texturaCasaInfo = mTextureManager.addTexture(textureAux);
		ObjParser parserTmp7 = new ObjParser(mContext.getResources(), mTextureManager, R.raw.globo_santa_plano);
		parserTmp7.parse(); 
		mCasa = parserTmp7.getParsedObject();
		mCasa.setMaterial(casaM); 
		mCasa.addTexture(texturaCasaInfo);
		mCasa.setScale(1.0f);
		mCasa.setRotation(0, 0, 0);
		mCasa.setPosition(0, 9, 0);
		mCasa.setDoubleSided(true);
		mCasa.setDepthMaskEnabled(false);
		mCasa.setBlendingEnabled(true);
		mCasa.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);		
		addChild(mCasa);
		
		// -- objetos rotantes (plano)
	    SimpleMaterial snowmanMaterial = new SimpleMaterial();
	    mSnowman = new Plane(2.0f,2.0f, 1, 1, 1);
	    mSnowman.setMaterial(snowmanMaterial);
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.snowman1 );							
	    mSnowman.addTexture(mTextureManager.addTexture(textureAux));
	    // Parked far off-screen; s_contador starts at 0, so the first physics step respawns it at
	    // a real position.
	    mSnowman.setPosition(10000, 10000, 0);
		mSnowman.setDoubleSided(true);
		mSnowman.setDepthMaskEnabled(false);
		mSnowman.setBlendingEnabled(true);
		mSnowman.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		addChild(mSnowman);		

		
		
		
		// -- objetos lluvia de nieve (copos)
	    SimpleMaterial copoMaterial = new SimpleMaterial();
	    mCopo = new Plane(0.3f, 0.3f, 1, 1, 1);
	    mCopo.setMaterial(copoMaterial);
		textureAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nieve3_multiple );						
	    // The texture is also kept in tCopo so actualizarPreferencias can swap the flake texture
	    // on mCopo.
	    mCopo.addTexture(tCopo = mTextureManager.addTexture(textureAux));
	    mCopo.setPosition(10000, 10000, 0);
	    addChild(mCopo);

	    // Common parent of all flakes: their positions are relative to (0, 8, -10), and
	    // fisicaWallpaper skips flake updates while this parent is hidden.
	    mCoposBase = new BaseObject3D();
	    mCoposBase.setPosition(0,8,-10);
	    mCoposBase.setRotation(0, 0, 0);
	    mCoposBase.setScale(1.0f);
	    addChild(mCoposBase);

	    
	    mCopos = new BaseObject3D[MAXIMOCOPOS];
		c_x = new float[MAXIMOCOPOS];
		c_y = new float[MAXIMOCOPOS];
		c_z = new float[MAXIMOCOPOS];
		c_vy = new float[MAXIMOCOPOS];
		c_size = new float[MAXIMOCOPOS];

	    // Each flake starts somewhere in x [-10, 10], y [-7, 7], z [0, 6], falling 0.1 units per
	    // step at size 1. The rotation of i*23 degrees varies the look of the shared texture.
	    for (int i=0; i<MAXIMOCOPOS; i++) {
	    	mCopos[i] = mCopo.clone();
	    	
	    	float xx = -10f + (float) (20*Math.random());
	    	float yy = -7f + (float) (14*Math.random());
	    	float zz = 0f + (float) (6*Math.random());
	    	
	    	c_x[i] = xx;
	    	c_y[i] = yy;
	    	c_z[i] = zz;
	    	c_vy[i] = -0.1f;
	    	c_size[i] = 1.0f;
	    	mCopos[i].setPosition(xx, yy, zz);
	    	mCopos[i].setRotation(0, 0, i*23);
	    	mCopos[i].setDepthMaskEnabled(false);
	    	mCopos[i].setBlendingEnabled(true);
	    	// GL_ONE as destination factor makes flakes additive: overlapping flakes brighten
	    	// rather than cover each other.
	    	mCopos[i].setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);	    	
	    	
	    	mCoposBase.addChild(mCopos[i]);
	    }		

		
		
		// -- 
		lastTime = System.currentTimeMillis();		
    }

    
    
    
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	super.onSurfaceCreated(gl, config);
    }
    
    public void onSurfaceDestroyed() {
    	super.onSurfaceDestroyed();
    }
    

    
    /**
     * Toggles the music. If music is playing, it stops. Otherwise it plays only when tipoMusic is
     * "2", alternating tracks: numeroMusica 0→1 plays track 2, the next start 1→0 plays track 1.
     * For any other tipoMusic, a tap while silent does nothing.
     */
    void musicaWallpaper() {
	    if (musicplaying) {
			stopMusic();
	    } else {

	    	if (tipoMusic.equals("2")) {
	    		numeroMusica = (numeroMusica+1) % 2;
	    		if (numeroMusica == 0) {
	    			playMusic(1,false, 155);
	    		} else {
	    			playMusic(2,false, 155);	    			
	    		}
    		}    		
    	} // else
    }

    
	private float lastX = 0.0f;
	private float lastY = 0.0f;
    /**
     * A tap counts only if the finger moved under 15 px in total and lifted inside the central 90%
     * of the viewport; with a width of 1080 that means x between 54 and 1026. Horizontal drags add
     * up in contadorOrdenCambioCamara, and each move also shifts mCasa by 0.01 units per pixel.
     */
    public void onTouchEvent(MotionEvent ev)
    {
		float x = ev.getX();
		float y = ev.getY();
		
		// si aprietas dentro de un rectangulo central, pones la musica
    	float x1 = 0.05f * this.getViewportWidth();
    	float x2 = 0.95f * this.getViewportWidth();
    	float y1 = 0.05f * this.getViewportHeight();
    	float y2 = 0.95f * this.getViewportHeight();  	
    	
        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
				activarMusica = 0;
				contadorOrdenCambioCamara = 0;
	            break;
	
	        case MotionEvent.ACTION_MOVE:
	        	
	        	float dx = x - lastX;
	        	float dy = y - lastY;
	        	
				activarMusica += (int)( Math.abs(x - lastX) + Math.abs(y - lastY) );
				// The ±200 px threshold is tested before the current dx is added, so the camera
				// step fires on the move event after the one that crossed it.
				if (contadorOrdenCambioCamara > 200) {
					contadorOrdenCambioCamara = 0;
					ordenCambioCamara = 1;
				}
				if (contadorOrdenCambioCamara < -200) {
					contadorOrdenCambioCamara = 0;
					ordenCambioCamara = -1;
				}
	        	contadorOrdenCambioCamara = (int) (contadorOrdenCambioCamara + dx);
	        	
	        	this.desplaSantaX += dx * 0.01f;
	        	// Screen y grows downward, so dy is negated to move the scene upward when the
	        	// finger moves up.
	        	this.desplaSantaY += -dy * 0.01f;
	        	
	            break;
	
	        case MotionEvent.ACTION_UP:
				if (activarMusica < 15) {
					if ((x > x1) && (x < x2))
						if ((y > y1) && (y < y2)) {
							musicaWallpaper();	
						}						
				}				
	        	break;
        }
        
        // --
        lastX = x;
        lastY = y;
    	// The detector sees every event; its callbacks reset the swipe counter so a pinch does not
    	// also cycle the camera.
    	mScaleDetector.onTouchEvent(ev);        
        
    }

	/**
	 * Spreading the fingers lowers zoom by 0.005 per pixel of span growth; 100 px wider takes zoom
	 * from 1.0 to 0.5, the lower clamp. A smaller zoom gives a narrower field of view in
	 * onDrawFrame, so the scene looks closer.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		contadorOrdenCambioCamara = 0;
		float dt = detector.getCurrentSpan();
		zoom -= (dt - distanciaScale) * 0.005f;
		if (zoom > 1.0f) zoom = 1.0f;
		if (zoom < 0.5f) zoom = 0.5f;
		distanciaScale = dt;
		Log.w("SCALE",
				"SCALE DETECTOR: DT=" + dt +
				   "   ZOOM=" + zoom);
		
		
		return true;
	}
    public boolean onScaleBegin (ScaleGestureDetector detector) {
		contadorOrdenCambioCamara = 0;
		// Records the starting span, so the first onScale delta is measured from the moment the
		// pinch began.
		distanciaScale = detector.getCurrentSpan();
    	return true;
    }
    public void onScaleEnd (ScaleGestureDetector detector) {
		contadorOrdenCambioCamara = 0;
    }
 	
    
    /**
     * tiempoCiclosAEjecutar holds milliseconds of simulation still owed; contadorCiclos counts
     * steps taken and drives the time-based sine motions.
     */
    volatile long tiempoCiclosAEjecutar = 0;
    volatile long contadorCiclos = 0;    
      
	 
    
	String ultimoPathCargado= "";
	String ultimoPathCargado2= "";
	String ultimoPathCargado3= "";
	Bitmap bitmapFoto = null;
	// Texturas
	TextureInfo texturaFondoInfo = null;
	TextureInfo texturaSueloInfo = null;
	TextureInfo texturaCasaInfo = null;
	TextureInfo texturaGloboInfo = null;
	TextureInfo texturaPinos1Info = null;
	TextureInfo texturaPinos2Info = null;
	TextureInfo tCopo =null;
	
    
	// info
	private volatile String background = "1";
	private volatile String hills = "1";
	private volatile String tipoFoto = "2";
	private volatile String nieveCantidad = "3";
	private volatile String nieveTipo = "3";
	private volatile boolean pinos = true;
	private volatile boolean santa = true;
	private volatile boolean regalos = true; 
	private volatile boolean snowman = true;
	
	/**
	 * Compared each frame with the settings class's counter; any difference triggers a reload.
	 */
	private int actualizarPreferencias = -1;
	

	
	
    /**
     * Advances the scene by one 20 ms step. Time is counted in steps, not real time, so all speeds
     * below are per step. The tilt is smoothed with weight 1/20: a jump in the reading from 0 to
     * 10 moves the smoothed value to 0.5 after one step.
     */
    public void fisicaWallpaper() {
		
		contadorCiclos++;
		cieloXAce2 = (19.0f * cieloXAce2 + 1.0f * cieloXAce) / 20.0f;
		cieloYAce2 = (19.0f * cieloYAce2 + 1.0f * cieloYAce) / 20.0f;

		// --
		giroGalaxia = giroGalaxia - 0.3f;
		if (giroGalaxia < -360)
			giroGalaxia = giroGalaxia + 360;

		
		// -- camara
		if (camaraPos.distanceTo(camaraDes) > 0.01f) {
			
			if (camaraAvance < 1f) {
				if (camaraAvance < 0.0775f) {
					if (camaraVelocidad < 30) camaraVelocidad = camaraVelocidad + 1;
				} else if ((camaraAvance > 0.9225f) && (camaraVelocidad > 3)) camaraVelocidad = camaraVelocidad - 1;
				
				camaraAvance = camaraAvance + (camaraVelocidad/6000f);	
			} else {
				camaraAvance = 1f;	
			}
			camaraPos = Number3D.lerp(camaraOri, camaraDes, camaraAvance); 
			camaraGPos = Number3D.lerp(camaraGOri, camaraGDes, camaraAvance);
			// Swipe orders that arrive during a move are discarded, so only orders given at rest
			// start a new move.
			contadorOrdenCambioCamara = 0;
			ordenCambioCamara = 0;
			 
			 
		} else {
			// At rest the position snaps exactly onto the destination; a new move then
			// interpolates from this point.
			camaraPos.x = camaraDes.x;
			camaraPos.y = camaraDes.y;
			camaraPos.z = camaraDes.z;
			
			camaraGPos.x = camaraGDes.x;
			camaraGPos.y = camaraGDes.y;
			camaraGPos.z = camaraGDes.z;
						
			if (ordenCambioCamara != 0) {
				if (ordenCambioCamara > 0) {
					// The index wraps over the three presets in both directions, and changing
					// preset resets the pinch zoom.
					camaraIndice++;
					if (camaraIndice >= camaraX.length) { camaraIndice=0; }
					zoom = 1.0f;
				} else {
					camaraIndice--;
					if (camaraIndice < 0 ) { camaraIndice=camaraX.length-1; }
					zoom = 1.0f;
				}
				ordenCambioCamara = 0;
				
				
				camaraOri.x = camaraPos.x;
				camaraOri.y = camaraPos.y;
				camaraOri.z = camaraPos.z;
				camaraDes.x = camaraX[camaraIndice];
				camaraDes.y = camaraY[camaraIndice];
				camaraDes.z = camaraZ[camaraIndice];
				
				camaraGOri.x = camaraGPos.x;
				camaraGOri.y = camaraGPos.y;
				camaraGOri.z = camaraGPos.z;
				camaraGDes.x = camaraGX[camaraIndice];
				camaraGDes.y = camaraGY[camaraIndice];
				camaraGDes.z = camaraGZ[camaraIndice];	
				
				
				camaraAvance = 0f;
			}
		}
		
		
		// -- copos de nieve		
		if (mCoposBase.isVisible()) {
			// The modulo keeps the sine argument bounded as contadorCiclos grows. The wind is a
			// sum of three sines with amplitude at most 0.2 × 0.35 = 0.07 units per step, scaled
			// by each flake's size, so smaller flakes drift less.
			float girovx = 0.02f * (contadorCiclos %   100000);
			float vx = 0.2f  * (0.10f* (float)Math.sin(1.3f*girovx) - 0.10f* (float)Math.sin(0.7f*girovx) + 0.15f * (float)Math.sin(1.0f*girovx));
			
			for (int i=0; i<maximoCopos; i++) {
				c_y[i] = c_y[i] + c_vy[i];
				c_x[i] = c_x[i] + c_size[i] *  vx;
				
				// Flakes wrap horizontally within [-10, 10]. One that falls below -7 respawns at
				// the top, y = 7, with a new random x and z, a fall speed in [-0.1, -0.05] and a
				// size in [0.6, 1.0].
				if (c_x[i] < -10f) c_x[i] = c_x[i] + 20f; 
				if (c_x[i] >  10f) c_x[i] = c_x[i] - 20f;
				if (c_y[i] < -7f) {
			    	float xx = -10f + (float) (20*Math.random());
			    	float yy = 7f;  
			    	float zz = 0f + (float) (6*Math.random());
			    	c_x[i] = xx;
			    	c_y[i] = yy;
			    	c_z[i] = zz;
			    	c_vy[i] = -0.05f - (float) (0.05* Math.random());
			    	c_size[i] = 0.6f + (float) (0.4* Math.random());					
				}
				mCopos[i].setPosition(c_x[i], c_y[i], c_z[i]);
				
				mCopos[i].setScale(c_size[i]);
			}
				
		}

		
		
		// -- santa
		float zSanta = -5.0f;
		
		// The drag offset decays toward zero by 0.01 per step; an offset of 1.0 fades in 100
		// steps, about 2 seconds.
		if (desplaSantaX > 0.01f) desplaSantaX = desplaSantaX - 0.01f;
		else if (desplaSantaX < -0.01f) desplaSantaX = desplaSantaX + 0.01f;		
		if (desplaSantaY > 0.01f) desplaSantaY = desplaSantaY - 0.01f;
		else if (desplaSantaY < -0.01f) desplaSantaY = desplaSantaY + 0.01f;
		
		
		float xSanta = 0.0f + desplaSantaX;
		float ySanta = 9f + desplaSantaY;
		// Differences of sines with unrelated frequencies give a wandering path that does not
		// visibly repeat. The vertical swing is up to ±5.2 and the horizontal up to ±10; y is then
		// clamped to at least 8.
		double nowT = contadorCiclos;
		double yy = 0;
		yy = yy + Math.sin( 0.001f * nowT );
		yy = yy - Math.sin( 0.0017f * nowT);
		yy = yy + Math.sin( 0.0021f * nowT );
		yy = yy - Math.sin( 0.0037f * nowT);
		yy = yy * 1.3f;
		
		double xx = 0;
		xx = xx + Math.sin( 0.0009f * nowT );
		xx = xx - Math.sin( 0.0013f * nowT);
		xx = xx + Math.sin( 0.0023f * nowT );
		xx = xx - Math.sin( 0.0041f * nowT);
		xSanta = xSanta + (float)(2.5f* xx);
		ySanta = ySanta + (float)(yy);
		
		if (ySanta < 8f) ySanta = 8f;

		// A harder drag widens the sway: its amplitude is 4 + rotaExtra degrees, with rotaExtra
		// capped at 12. The period is 2π/0.03, about 209 steps or 4.2 s.
		float rotaExtra = (float) (Math.abs(desplaSantaX) + Math.abs(desplaSantaY));
		if (rotaExtra > 12f) rotaExtra = 12f;
		float giro = (float)( (4f+ rotaExtra) * Math.sin( (contadorCiclos) * (double) 0.03f));
		mCasa.setPosition(xSanta, ySanta, zSanta);
		mCasa.setRotZ(giro);
		
		
		// -- regalos
		lanzarRegalo += 0.02f;
		
		lanzarRegalo += 0.012f * rotaExtra;
		
		if (lanzarRegalo > 1) {
			lanzarRegalo = lanzarRegalo-1.0f;
			// Finds the first inactive slot; setting j to MAXIMOREGALOS ends the loop. If every
			// slot is busy, i stays -1, nothing launches, and the accumulator is still spent.
			int i = -1,j=0;
			while (j < MAXIMOREGALOS) {
				if (r_activo[j] == false) {
					i = j;
					j=MAXIMOREGALOS;
				}
				j++;
			}
			// The santa and regalos preferences gate only the launch; gifts already in flight keep
			// falling.
			if ((i != -1) && (santa) && (regalos)){
				r_activo[i] = true;
				r_x[i] = xSanta;
				r_y[i] = ySanta-2;
				r_z[i] = zSanta + 1.7f;
				// Sideways speed is in [-0.03, 0.03), initial upward speed in [0.01, 0.03) and
				// size in [0.105, 0.175); every gift drifts toward -z.
				r_vx[i] = 0.06f* (float)(Math.random() - 0.5f);
				r_vy[i] = 0.02f*(float) (Math.random() + 0.5f); 
				r_vz[i] = -0.03f;				
				r_size[i] = 0.07f * (float)(Math.random() + 1.5f);
				mRegalos[i].setScale(r_size[i]);
			}
		}
		
		for (int i=0; i< MAXIMOREGALOS; i++) {
			if (r_activo[i] == false) {
				mRegalos[i].setVisible(false);
			} else {
				// Gravity is 0.0014 per step. A gift is deactivated once y drops below 0, but is
				// still drawn at that position this step and hidden on the next.
				r_vy[i] = r_vy[i] - 0.0014f; 
				r_x[i] = r_x[i] + r_vx[i];
				r_y[i] = r_y[i] + r_vy[i];
				r_z[i] = r_z[i] + r_vz[i];
				if (r_y[i] < 0) {
					r_activo[i] = false;					
				}
				mRegalos[i].setVisible(true);
				mRegalos[i].setPosition(r_x[i], r_y[i], r_z[i]);
				mRegalos[i].setRotation(i*3+giroGalaxia*8, i*4+giroGalaxia*5, i*7+giroGalaxia*2);			
			}
			
		}		
	
		
		
		// -- snowman
		s_contador--;
		// Every 400–900 steps (8–18 s) the snowman reappears at a random spot. On the left half it
		// moves right facing 0°; on the right half it moves left turned 180°. Launched at 0.12
		// with gravity 0.0014, it peaks after about 86 steps.
		if (s_contador < 0) {
			s_contador = (int) (400 + 500.0f * Math.random() );
			s_x = (float)(-13 + 26.0f * Math.random());
			s_y = (float)(1 + 4.0f * Math.random());
			s_z = (float)(-8 + 2.0f * Math.random());
			s_vy = 0.12f;
			s_rotaz = 0;
			if (s_x < 0) {
				s_vx = 0.05f;
				s_rota = 0;
			} else {
				s_vx = -0.05f;
				s_rota = 180;			
			}
			
		}
		s_x = s_x + s_vx;
		s_vy = s_vy - 0.0014f; 
		s_y = s_y + s_vy;
		
		// The spin direction follows the facing, so the plane rolls in its direction of travel.
		if (s_rota == 0) 
			s_rotaz = s_rotaz - 0.2f;
		else
			s_rotaz = s_rotaz + 0.2f;
		
		mSnowman.setPosition(s_x, s_y, s_z);
		mSnowman.setRotY(s_rota);
		mSnowman.setRotZ(s_rotaz);
		
	}    
    
	private volatile float giroGalaxia = 0f; 
	private volatile float cieloXAce = 0.0f;
	private volatile float cieloYAce = 0.0f;

	private volatile float cieloXAce2 = 0.0f;
	private volatile float cieloYAce2 = 0.0f;
	
	private Number3D camaraPos		= null;
	private Number3D camaraOri		= null;
	private Number3D camaraDes		= null;
	private Number3D camaraGPos		= null;
	private Number3D camaraGOri		= null;
	private Number3D camaraGDes		= null;
	private float camaraVelocidad	= 0;	
	private float camaraAvance		= 0;
	private int camaraIndice		= 0;
	
	private volatile int ordenCambioCamara	= 0;
	private volatile int contadorOrdenCambioCamara	= 0;
	
	
	
	/**
	 * Three camera presets selected by camaraIndice: the first three arrays give the positions,
	 * and the G arrays give the points passed to setLookAt each frame.
	 */
	private float[] camaraX		= {    0,   -3,    3};
	private float[] camaraY		= {   12,   11,   13};
	private float[] camaraZ		= {  -19,  -16,  -17};
	private float[] camaraGX	= {   0.0f,  3.5f,  -4.0f};
	private float[] camaraGY	= {   7.5f,  7,      8};
	private float[] camaraGZ	= {   0,  0,      0};
	
	int horaDelDia = 0;
	int lastHoraDelDia = 0;
	int minutoDelDia = 0;
	
	float[] c_x ;
	float[] c_y ;
	float[] c_z ;
	float[] c_vy ;
	float[] c_size ;
	
	boolean[] r_activo;
	float[] r_x ;
	float[] r_y ;
	float[] r_z ;
	float[] r_vx ;
	float[] r_vy;
	float[] r_vz ;
	float[] r_size ;
	
	float s_x = 0 ;
	float s_y = 0 ;
	float s_z = 0 ;
	float s_vx = 0 ;
	float s_vy = 0 ;
	float s_rota = 0 ;
	float s_rotaz = 0 ;
	int s_contador = 0 ;
	
	volatile float desplaSantaX = 0;
	volatile float desplaSantaY = 0;

	BaseObject3D mCoposBase;
	
	
	
	
	
	
	
    /**
     * Runs the physics in fixed 20 ms steps. Elapsed time is capped at 100 ms, so a long stall
     * causes at most about six catch-up steps. The loop steps while the balance is ≥ 0: at 16 ms
     * per frame the balance goes 16→-4, 12→-8, 8→-12, 4→-16, 0→-20, -4 (no step), averaging one
     * step per 20 ms.
     */
    public void onDrawFrame(GL10 glUnused) {
    	super.onDrawFrame(glUnused);

		// ---------------------------------------------------------------------------------
		// --
		long tiempo = System.currentTimeMillis();
		long tiempoTranscurrido = tiempo - lastTime;
		lastTime = tiempo;
		if (tiempoTranscurrido > 100) tiempoTranscurrido = 100;
		tiempoCiclosAEjecutar = tiempoCiclosAEjecutar + tiempoTranscurrido;
		while (tiempoCiclosAEjecutar >= 0) {
			this.fisicaWallpaper();
			tiempoCiclosAEjecutar = tiempoCiclosAEjecutar - 20;
		}

		// --
		
		if (!accelerometer) {
			this.cieloXAce = 0;
			this.cieloYAce = 0;
			this.cieloXAce2 = 0;
			this.cieloYAce2 = 0;
		}
		// ---------------------------------------------------------------------------------
		
		
		Number3D camaraTemp = camaraPos.clone();
		// Tilt shifts the camera up to 0.3 × the smoothed x reading sideways and 0.25 × the y
		// reading vertically.
		camaraTemp.x =  camaraTemp.x + 0.3f*this.cieloXAce2 ;
		camaraTemp.y = camaraTemp.y + 0.25f*this.cieloYAce2;
		mCamera.setPosition(camaraTemp);
		// zoomFinal moves 20% of the way to zoom each frame and snaps once within 0.0005. The
		// field of view is 45° × zoomFinal, ×1.03 in portrait; zoom 0.5 in portrait gives 23.175°.
		zoomFinal = (0.2f * zoom + 0.8f * zoomFinal) ;
		if (Math.abs(zoom - zoomFinal) < 0.0005f) {
			zoomFinal = zoom;
		}
		
		int vAncho = this.getViewportWidth() ;
		int vAlto = this.getViewportHeight() ;
		float zoomAux = zoomFinal * 45.0f;
		if (vAlto > vAncho) zoomAux = zoomAux * 1.03f;
		
		

		
		
		mCamera.setFieldOfView(zoomAux);
		mCamera.setProjectionMatrix(vAncho, vAlto );
		
		mCamera.setLookAt(camaraGPos);
		
		if (Settings3DChristmasSantaClausHd.actualizarPreferencias != actualizarPreferencias) {
			actualizarPreferencias = Settings3DChristmasSantaClausHd.actualizarPreferencias;
			actualizarPreferencias();
		}	
		
		// Incoming sets this order on a phone-state broadcast; the music stops and the order is cleared.
		if (Incoming.ordenPararMusica) {
			Incoming.ordenPararMusica = false;
			this.stopMusic();
		}
		
		Date tmpDate = new Date();
		// The local hour and minute are stored every frame.
		horaDelDia = tmpDate.getHours();
		minutoDelDia = tmpDate.getMinutes();
    	
    }
 
    
    
    
    
    
    
    
    
    
    
    
    
    

    /**
     * Re-reads all settings and applies them. A snow amount of "1" hides the flake layer, "2"
     * keeps 350*1/4 = 87 flakes, "3" keeps 175, and any other value keeps all 350. Flakes beyond
     * the limit are hidden and skipped by fisicaWallpaper.
     */
    void actualizarPreferencias() {
	try {

		// ----------------------------------------------
		// -- configuracion
		accelerometer = preferences.getBoolean("accelerometer", true);
		
		tipoMusic = preferences.getString("music2", "2");
	
		background = preferences.getString("background", "1");
		hills = preferences.getString("hills", "1");
		tipoFoto = preferences.getString("photo", "2");
		
		
		// -- nieve
		nieveCantidad = preferences.getString("nievecantidad", "3");
		nieveTipo = preferences.getString("nievetipo", "3");
		pinos = preferences.getBoolean("pinos", true);
		santa = preferences.getBoolean("santa", true);
		regalos = preferences.getBoolean("regalos", true);
		snowman = preferences.getBoolean("snowman", true);
		
		
		
	
		// --
		if (nieveCantidad.equals("1")) 
			mCoposBase.setVisible(false);
		else {
			mCoposBase.setVisible(true);
			maximoCopos = MAXIMOCOPOS;
			if (nieveCantidad.equals("2")) maximoCopos = MAXIMOCOPOS * 1 / 4;
			if (nieveCantidad.equals("3")) maximoCopos = MAXIMOCOPOS * 2 / 4;
		    	
		    	for (int i = 0; i< MAXIMOCOPOS; i++) {
		    		mCopos[i].setVisible(true);
		    		if (i >= maximoCopos) mCopos[i].setVisible(false);
		    	}		
		}
			
		
		// Each texture swap removes the old TextureInfo from the object and the manager before
		// adding the new one, and stores the new one for the next reload.
		mFondo.removeTexture(texturaFondoInfo);
		mTextureManager.removeTexture(texturaFondoInfo);
		Bitmap textureFondo = null;
		if (background.equals("1")) {
			textureFondo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fondo_1);
		} else if (background.equals("2")) {
			textureFondo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.fondo_2);
		} 	    

		mFondo.addTexture(texturaFondoInfo = mTextureManager.addTexture(textureFondo));
		
	    mCopo.removeTexture(tCopo);
		mTextureManager.removeTexture(tCopo);
		Bitmap bAux;
		// Snow type "1" and "2" pick their own textures; any other value uses the third.
		if (nieveTipo.equals("1")) {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nieve4_multiple   );						
		} else if (nieveTipo.equals("2")) {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nieve3_multiple   );						
		} else {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nieve2_multiple   );											
		}
	    mCopo.addTexture(tCopo = mTextureManager.addTexture(bAux));		
	    
	    
	    
		
	    mSuelo.removeTexture(texturaSueloInfo);
		mTextureManager.removeTexture(texturaSueloInfo);	
		if (hills.equals("1")) {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.suelo_santa);							
		} else if (hills.equals("2")) {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.suelo_santa_blanco);					
		} else {
			bAux = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.suelo_santa_verde);
		} 
		mSuelo.addTexture(texturaSueloInfo = mTextureManager.addTexture(bAux));

		if (pinos) {
		    mPinos1.setVisible(true);
		    mPinos2.setVisible(true);
		} else {
		    mPinos1.setVisible(false);
		    mPinos2.setVisible(false);			
		}
	    
		if (santa) {
		    mCasa.setVisible(true);
		} else {
		    mCasa.setVisible(false);			
		}
		
		if (snowman) {
		    mSnowman.setVisible(true);
		} else {
		    mSnowman.setVisible(false);			
		}
		
		
	    // Any reload stops the music, including one caused by a setting unrelated to music.
	    if (this.musicplaying)
	    	this.stopMusic();
		
	} catch (Exception e) {
		// An exception skips whatever steps of the reload come after the failing one.
		Log.e("tag", e.getMessage());
	}
 
    }

    
    /**
     * Stores only a resource id. An index outside 0–5 throws, which is caught and reported as
     * false.
     */
    public boolean loadMusic(int numeromusica, int recurso) {
    	boolean resultado = true;
    	try {
        	Music[numeromusica] = recurso;
    	} catch (Exception e) {
    		resultado = false;
    	}
    	return resultado;
    }
    /**
     * Music[numeromusica] must hold a resource id stored by loadMusic. The same volume is applied
     * to both channels, and musicplaying is set only after start.
     */
    public void playMusic(int numeromusica,boolean repetir,int volumen) {
    	// The previous player is stopped and released before its reference is replaced.
    	stopMusic();
    	mPlayer = MediaPlayer.create(mContext, Music[numeromusica]);
    	mPlayer.setVolume(volumen, volumen);
    	mPlayer.setLooping(repetir);
    	mPlayer.start();
    	musicplaying = true;
    }
    /**
     * When nothing is playing, this only clears the flag, so it can be called at any time.
     */
    public void stopMusic() {
    	if (musicplaying) { mPlayer.stop(); mPlayer.release(); }
    	musicplaying = false;
    }
    /**
     * Same pattern as loadMusic, storing into Sound.
     */
    public boolean loadSound(int numerosonido, int recurso) {
    	boolean resultado = true;
    	try {
        	Sound[numerosonido] = recurso;
    	} catch (Exception e) {
    		resultado = false;
    	}
    	return resultado;
    }
	
}
