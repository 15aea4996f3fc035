package com.zalvarex.memedroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalvarex.memedroid.AppHelper;

/**
 * ImageView whose drag and pinch zoom live in a Matrix, clamped after every change by
 * constrainImageMatrix; handleTouch is public and always returns true, so any touch it is given
 * counts as consumed.
 */
public class MultiTouchImageView extends ImageView 
	{

	// These matrices will be used to scale points of the image
	protected Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts. Each move rebuilds matrix from it, so deltas
	 * measured from the start point are never applied twice.
	 */
	protected Matrix savedMatrix = new Matrix();
	
	// 0 = none, 1 = drag, 2 = zoom
	protected int mode = 0;
	
	// Remember some things for zooming
	protected PointF startPoint = new PointF();
	protected PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second pointer went down. Zoom mode is entered only when it exceeds
	 * 10, so the later division never uses a value of 10 or less.
	 */
	protected float oldDist = 1f;

///////////////////////////////////////////////////////////////////////
//////          Constructors, preferences and listeners          ///
/////////////////////////////////////////////////////////////////////
    public MultiTouchImageView(Context context, AttributeSet attrs, int defStyle) 
    	{
        super(context, attrs, defStyle);
    	}

    public MultiTouchImageView(Context context, AttributeSet attrs) 
    	{
        super(context, attrs);
    	}
    
    /**
     * Scales the drawable so its width equals the view width, e.g. view 480 px and image 960 px
     * gives 0.5. The previous pan and zoom are discarded.
     */
    protected final void fitToWidth()
    	{
    	//Solucion mediocre: cogemos el drawable y despues de restaurar
    	//una matriz en blanco nos hacemos una zoom out, si, pero para que
    	//la imagen ajuste teniendo en cuenta el ancho del control. Las 
    	//proporciones se mantienen da igual como hayan rotado
    	Drawable drawable = getDrawable();
    	if (drawable != null)
    		{
	    	float scale = (float) getWidth() / drawable.getIntrinsicWidth();
	    	//reset matrix
	    	matrix.reset();
	    	matrix.postScale(scale, scale, 0, 0);
    		}
    	
    	// Runs even without a drawable, so setImageMatrix is still applied.
    	constrainImageMatrix();
    	}
    
///////////////////////////////////////////////////////////////////////
//////                    Touch management                       ////
/////////////////////////////////////////////////////////////////////
    public final boolean handleTouch(MotionEvent event) 
	    {
    	// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
    	// finger caused them.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) 
	    	{
	        case MotionEvent.ACTION_DOWN:
	            savedMatrix.set(matrix);
	            startPoint.set(event.getX(), event.getY());
	            if (AppHelper.debugEnabled)Log.d("Demotivapp", "mode=DRAG" ); // write to LogCat
	            mode = 1;
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	            oldDist = spacing(event);
	            if (AppHelper.debugEnabled)Log.d("Demotivapp", "oldDist=" + oldDist);
	            // Below 10 px, small finger jitter would give large jumps in newDist / oldDist, so
	            // zoom is not started.
	            if (oldDist > 10f) 
	            	{
	                savedMatrix.set(matrix);
	                // Midpoint of the first two pointers stays fixed on screen while scaling.
	                midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	                mode = 2;
	                if (AppHelper.debugEnabled)Log.d("Demotivapp", "mode=ZOOM" );
	            	}
	            break;
	        case MotionEvent.ACTION_UP:
	        // Lifting any finger ends the gesture. After a pinch, the finger left down does not
	        // drag until a new ACTION_DOWN.
	        case MotionEvent.ACTION_POINTER_UP:
	            mode = 0;
	            if (AppHelper.debugEnabled)Log.d("Demotivapp", "mode=NONE" );
	            break;
	        case MotionEvent.ACTION_MOVE:
	            if (mode == 1) 
		        	{ //translate
	                // Starts from the snapshot and applies the total offset since ACTION_DOWN, not
	                // the offset since the previous move.
	                matrix.set(savedMatrix);
	                float dx = event.getX() - startPoint.x; // create the transformation in the matrix of points
	                float dy = event.getY() - startPoint.y; // create the transformation in the matrix of points
	                if (AppHelper.debugEnabled)Log.d("Demotivapp", "dx=" + dx + "dy" + dy );
	                // apply the transformation to the matrix
	                matrix.postTranslate(dx, dy);
		        	} 
		        else if (mode == 2) 
		        	{
		        	// zoom
		        	float newDist = spacing(event);
		        	if (AppHelper.debugEnabled)Log.d("Demotivapp", "newDist=" + newDist);
		        	if (newDist > 10f) 
		        		{
		        		matrix.set(savedMatrix);
		        		// Ratio relative to the snapshot. Fingers 100 px apart at the start and
		        		// 150 px now give 1.5.
		        		float scale = newDist / oldDist; 
		        		if (AppHelper.debugEnabled)Log.d("Demotivapp", "Scale=" + scale + " midx=" + midPoint.x + " midy=" + midPoint.y);
		        		matrix.postScale(scale, scale, midPoint.x, midPoint.y);// create the transformation in the matrix of points
		        		}
		        	}
	            break;
	    	}
    	// Applied after every event, including DOWN and UP.
    	constrainImageMatrix();
        return true;
	    }


    public final void zoomIn()
    	{
		// 10% step around the view centre. zoomIn then zoomOut leaves 1.1 × 0.9 = 0.99, not 1.
		matrix.postScale(1.1f, 1.1f, getWidth()/2, getHeight()/2);// create the transformation in the matrix of points
    	constrainImageMatrix();
    	}
    
    public final void zoomOut()
    	{
		matrix.postScale(.9f, .9f, getWidth()/2, getHeight()/2);// create the transformation in the matrix of points
    	constrainImageMatrix();
    	}
    
    @Override
    protected void onDraw(Canvas canvas)
    	{
    	super.onDraw(canvas);
    	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		    {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Reclamps once the view has its measured size.
	    constrainImageMatrix();
		}


    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh)
	    {
		super.onSizeChanged(w, h, oldw, oldh);
		if (AppHelper.debugEnabled)Log.d("Demotivapp2", "Size Changed");
		
		// A width change of up to 10% keeps the current zoom. w=480, oldw=460: 48 ≥ 20, so clamp
		// only. 480→800: 80 < 320, so refit. First layout (oldw=0) with w>0 always refits.
		if (w * .1 >= Math.abs(w - oldw))
			{
			//Si ha habido poca diferencia en el ancho (diferencia < 10%)
			//me salto que sea horizontal y aplico el contraint de las 
			//clases normales, si la diferencia supera eso estoy sobre la 
			//seguridad de que la orientacion ha cambiado y con esta llamada
			//conseguire que la imagen siempre tenga el tamanyo del control
			constrainImageMatrix();
			return;
			}
		if (AppHelper.debugEnabled)Log.d("Demotivapp2", "Orientation changed");
		fitToWidth();
		}
    
    /**
     * Distance between pointers 0 and 1, e.g. offsets 30 and 40 give 50. A single pointer gives 0,
     * which fails the callers' > 10 checks.
     */
    private static float spacing(MotionEvent event)
		    {
    		if (AppHelper.debugEnabled)Log.d("Demotivapp", "" + event.getPointerCount());
    	    if (event.getPointerCount() == 1)
    	    	{
    	    	return 0;
    	    	}
    	    float x = event.getX(0) - event.getX(1);
    	    float y = event.getY(0) - event.getY(1);
    	    return FloatMath.sqrt(x * x + y * y);
	    }
	    
    /**
     * Maps the drawable bounds through matrix, shifts so no edge pulls inward from the view while
     * the image is larger, then scales up if it is narrower than the view.
     */
    private void constrainImageMatrix()
	    {
		//Funcion que se asegura de que no arrastran la imagen mas
		//ni zoomeas demasiado para que no se vacie el fondo.
		RectF imageRect;
		RectF viewRect = new RectF(0, 0, this.getWidth(), this.getHeight());
		
		Drawable drawable = getDrawable();
		if (drawable != null)
			{
	        imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        RectF unscaledImageRect = new RectF(imageRect);
	        matrix.mapRect(imageRect);

	        // Negative deltaTop or deltaLeft means a gap at the top or left. Positive deltaBottom
	        // or deltaRight means a gap at the bottom or right.
	        float deltaTop = viewRect.top - imageRect.top;
	        float deltaBottom = viewRect.bottom - imageRect.bottom;
	        float deltaLeft = viewRect.left - imageRect.left;
	        float deltaRight = viewRect.right - imageRect.right;
	        
	        //check for positive/negative Y
	        if (deltaTop < 0)
	        	matrix.postTranslate(0, deltaTop);
	        else if (deltaBottom > 0)
	        	matrix.postTranslate(0, Math.min(deltaBottom, deltaTop)); //top == 0 -> todo blanco
	        //check for positive/negative X
	        if (deltaLeft < 0)
	        	matrix.postTranslate(deltaLeft, 0);
	        else if (deltaRight > 0)
	        	matrix.postTranslate(Math.min(deltaRight, deltaLeft), 0); // left == 0 -> todo blanco
	        
	        //check for minimum scale -> no podra pasar a ser mas pequenyo que el ancho del control
	        matrix.mapRect(unscaledImageRect);
	        // Rechecked after translation. View width 480 and mapped width 240 give a scale of 2,
	        // applied about the origin.
	        if (unscaledImageRect.right < viewRect.right)
	        	{
	        	float scale = (viewRect.right - viewRect.left) / (unscaledImageRect.right - unscaledImageRect.left);
	        	matrix.postScale(scale, scale, 0, 0);
	        	}
			}
        // ImageView uses this matrix only when its scale type is MATRIX.
        setImageMatrix(matrix);
		}
	}
