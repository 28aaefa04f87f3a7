package ee.drarelio.muster3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ee.drarelio.muster3.util.AppUtils;
import ee.drarelio.muster3.util.GridLine;
import ee.drarelio.muster3.util.QuadPoints;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Square drawing surface of canvasSize pixels split into gridSize × gridSize cells. Lines are
 * stored in grid units as GridLine, only between points near the border, and are scaled by
 * cellSize when drawn.
 */
public class MusterCanvasView extends View {
	
	public final int canvasSize;
	private float touchMargin = 0;
	private Path path;
	private Paint linePaint, gridPaint, barPaint, patternPaint; //Joone ja muude värviseaded
	private boolean drawing = false; //Kas joon on pooleli?
	private boolean drawPattern = false;
	
	//Võrk
	private int gridSize = 4; //Mis võrgu kordsus meil on. 4 = 16 rakku. 5 = 25 rakku. jne.
	private float cellSize; //Siia tulevad praeguse rakukordsuse jaoks ühe raku pikkused.
	private float startX, startY; //Joone algus
	private float endX, endY; //Joone lõpp
	private ArrayList<Path> paths = new ArrayList<>();
	private ArrayList<GridLine> lines = new ArrayList<>(); //Kõik joonistatud read, jälgimiseks/kontrollimiseks
	
	//Ekraani mõõdud
	private int screenWidth, screenHeight;
	
	/**
	 * Setup baasvärvid ekraani jaoks jms. Võtab ekraani suurusest selle kõige pisema külje,
	 * et selle järgi raku suurus välja arvutada.
	 */
	public MusterCanvasView(Context context, AttributeSet attrs){	
		super(context, attrs);
		
		//Leiame ekraani res mõõdud.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth  = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The side of the square is the shorter screen side, so it fits both screen dimensions.
		// Example: a 1080×2340 screen with gridSize 4 gives canvasSize 1080, cellSize 270 and
		// touchMargin 134, so a touch snaps to a border point only within 134 px of an edge.
		canvasSize = (screenWidth > screenHeight ? screenHeight : screenWidth);
		
		//Cellsize sõltub võrgu kordsusest.
		cellSize = (float) canvasSize / gridSize;

		path = new Path();
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.parseColor("#abcdef"));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeWidth(4);
		
		gridPaint = new Paint();
		gridPaint.setColor(Color.GRAY);
		gridPaint.setStrokeWidth(3);
		
		barPaint = new Paint();
		barPaint.setColor(Color.BLACK);
		
		patternPaint = new Paint();
		patternPaint.setAntiAlias(true);
		patternPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		patternPaint.setColor(Color.parseColor("#abcdef"));
		patternPaint.setFilterBitmap(true);
		patternPaint.setStyle(Paint.Style.FILL);
		// XOR on the transparent pattern bitmap makes overlapping filled shapes cancel, which
		// gives an alternating pattern. The alpha 0 set next is replaced by the colour's own alpha
		// when setFgColor calls setColor.
		patternPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		patternPaint.setAlpha(0);
		
		setBackgroundColor(Color.parseColor("#abcdef"));
		
		//Joon saab alata ja lõppeda ainult servast vähem kui pool rakku eemal.
		touchMargin = cellSize / 2 - 1;
	}
	
	
	
	/**
	 * Lõpeta joon ja lisa see võrku, kui see lõppes serva lähedal.
	 */
	private void finishLine(){
		// Cleared first so the preview disappears even when the line is rejected below.
		path.reset();
		
		// Cap on stored lines; generateRandomLines uses the same limit.
		if (lines.size() > 200){
			AppUtils.showToast(getContext(), getContext().getString(R.string.error_too_many_lines));
			return;
		}
		
		if(drawing == false){
			return;
		}
		
		// The end must lie within touchMargin of an edge, as the start did in startLine; otherwise
		// nothing is added.
		if(endX <= touchMargin || endX >= canvasSize - touchMargin
				|| (endY <= touchMargin || endY >= canvasSize - touchMargin)){
					if (endX > canvasSize || endY > canvasSize
					     || startX > canvasSize || startY > canvasSize){
						//Lõuendist välja jäävad koordinaadid lõuendi servale
						if(endX > canvasSize){
							endX = canvasSize;
						}
						if(endY > canvasSize){
							endY = canvasSize;
						}
						if(startX > canvasSize){
							startX = canvasSize;
						}
						if(startY > canvasSize){
							startY = canvasSize;
						}
					}
					drawing = false;
					
					// Pixels to grid units, rounding to the nearest point. Example: cellSize 270
					// and endX 1050 give 4 (1050 / 270 ≈ 3.89).
					addLine(new GridLine(Math.round(startX / cellSize), Math.round(startY / cellSize),
																Math.round(endX / cellSize), Math.round(endY / cellSize)));
				}

	}
	
	/**
	 * Alusta uut joont, kui puudutus on serva lähedal.
	 */
	private void startLine(float x, float y){
		// A new touch ends any line that an earlier touch left unfinished.
		drawing = false;
		// A touch further than touchMargin from every edge starts no line. Otherwise the start
		// snaps to the nearest grid point, e.g. x 120 with cellSize 270 rounds to 0.
		if(x > touchMargin
				&& x < canvasSize - touchMargin
				&& (y > touchMargin && y < canvasSize - touchMargin)){
					return;
				}
		drawing = true;
		//Snäppimiseks lähima võrgupunkti külge.
		float rx = Math.round(x / cellSize) * cellSize;
		float ry = Math.round(y / cellSize) * cellSize;
		path.moveTo(rx,  ry);
		startX = rx;
		startY = ry; 
		// Until a move, the end is the centre, away from every edge, so a tap adds no line.
		endX = canvasSize / 2;
		endY = canvasSize / 2;
	}
	
	/**
	 * Jätkame pliiatsiga joonistamist.
	 */
	private void continueLine(float x, float y){
		if(drawing == false){
			return;
		}
		// Points beyond the square, such as on the bar below it, are ignored, so the end stays at
		// the last point inside.
		if(x > canvasSize || y > canvasSize){
			return;
		}
		endX = x;
		endY = y;
		
		// Rebuilt on every move so the preview is one straight segment from the snapped start to
		// the finger.
		path.reset(); //Ava uus tee
		path.moveTo(startX, startY);
		path.lineTo(endX, endY);
	}
	
	/**
	 * Joonista võrgu välisserva punktid.
	 */
	public void drawGrid(Canvas canvas){
		for(int i=0; i<=gridSize; i++){
			for(int i2=0; i2<=gridSize; i2++){
				if(i2 == 0 || i2 == gridSize
						|| i == 0 || i == gridSize){
					// Only border points are drawn, since lines can start and end only there; the
					// radius is 10 px.
					canvas.drawCircle(i*cellSize, i2*cellSize, 10, gridPaint);
				}
			}
		}
		
	}
	
	/**
	 * Viimase rea kirja saamiseks.
	 */
	public void addLine(GridLine line){
		//Jooni piki välisserva ei lisa.
		if(line.xs[0] == line.xs[1] && line.ys[0] != line.ys[1]){
			if(line.xs[0] == 0 || line.xs[0] == gridSize){
				return;
			}
		}
		if(line.xs[0] != line.xs[1] && line.ys[0] == line.ys[1]){
			if(line.ys[0] == 0 || line.ys[0] == gridSize){
				return;
			}
		}
		//Tee inner loopis for(GridLine c: lines)
		//ja vaata kas samasuunalised, ehk kujul:
		//[0, 0, 3, 1] == [0, 0, 3, 1], ja/või
		//[3, 1, 0, 0] == [0, 0, 3, 1],
		//ja juhul kui jah, ei lisa sedasi asja
		for (GridLine c : lines){
			if ((c.xs[0] == line.xs[0] && (c.ys[0] == line.ys[0]
					&& (c.xs[1] == line.xs[1] && c.ys[1] == line.ys[1])))
					|| ((c.xs[0] == line.xs[1] && c.ys[0] == line.ys[1]
							&& (c.xs[1] == line.xs[0] && c.ys[1] == line.ys[0]))) ) {
				return;
			}
		}
		lines.add(line);
	}
	

	
	/**
	 * Joonista kõik jooned.
	 */
	public void drawLines(Canvas canvas){
		for (GridLine myLine: lines){
			canvas.drawLine(myLine.xs[0] * cellSize, myLine.ys[0] * cellSize,
								myLine.xs[1] * cellSize, myLine.ys[1] * cellSize,
								linePaint);
		}
	}
	
	/**
	 * Kustuta kõik read.
	 */
	public void clearCanvas(){
		lines.clear();
		paths.clear();
		path.reset();
		invalidate();
	}
	
	
	/**
	 * Joonista tekkiv muster ekraanile näidatavaks, nii öelda. Ainult senistesest joonistest.
	 */
	public void drawPattern(){
		drawPattern = true;
		invalidate();
	}
	
	/**
	 * Genereeri juhuslik sümmeetriline muster: pööratud ja peegeldatud jooned.
	 */
	public void generateRandomLines(Boolean border){
		if (lines.size() > 200){
			AppUtils.showToast(getContext(), getContext().getString(R.string.error_too_many_lines));
			Log.v("MusterCanvasView", "Too many lines! Returning...");
			return;
		}
		
		int randCount = AppUtils.randomInt(0, 2);
		
		if (randCount < 2){
			//Üks juhuslik joon, mida pööratakse ja peegeldatakse.
			GridLine curline;
			if (randCount == 1){
				curline = new GridLine(AppUtils.randomInt(0, gridSize - 1), 0, gridSize, AppUtils.randomInt(1, gridSize));
			}
			else{
				curline = new GridLine(AppUtils.randomInt(0, gridSize - 1), 0, AppUtils.randomInt(1, gridSize), gridSize);
			}
			addLine(curline);
			// Symmetric copies that land on an existing line, e.g. a line that rotates onto
			// itself, are dropped by addLine, so no line is stored twice.
			for (int rotation = 0; rotation < 3; rotation++){
				curline = new GridLine(curline);
				curline.rotate(gridSize);
				addLine(curline);
			}
			
			GridLine reflected = new GridLine(curline);
			reflected.reflectX(gridSize);
			addLine(reflected);
			for (int rotation = 0; rotation <= 3; rotation++){
				reflected = new GridLine(reflected);
				reflected.rotate(gridSize);
				addLine(reflected);
			}
		}
		else{
			QuadPoints b = new QuadPoints(gridSize);
			
			//Lisa lines-listi!
			for (int rotation = 0; rotation <= 3; rotation++){
				for (int curpoint = 0; curpoint < 4; curpoint++){
					// (curpoint+1)%4 wraps 3 back to 0, so the four edges close the quadrilateral.
					addLine(new GridLine(b.xs[curpoint%4], b.ys[curpoint%4], b.xs[(curpoint+1)%4], b.ys[(curpoint+1)%4]));
				}
				b.rotate(gridSize);
			}
			
			b.reflectX(gridSize);
			for (int rotation = 0; rotation <= 3; rotation++){
				for (int curpoint = 0; curpoint < 4; curpoint++){
					addLine(new GridLine(b.xs[curpoint%4], b.ys[curpoint%4], b.xs[(curpoint+1)%4], b.ys[(curpoint+1)%4]));
				}
				b.rotate(gridSize);
			}
		}
		
		invalidate();
	}
	
	public int getGridSize(){
		return gridSize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(drawPattern){
			// Created afresh at the canvas size on every pattern draw and recycled once it has
			// been copied to the screen.
			Bitmap viewBitmap = Bitmap.createBitmap(canvas.getWidth(),
				    canvas.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvasBm = new Canvas();
			canvasBm.setBitmap(viewBitmap);
			canvasBm.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
			//Iga joon suletakse lõuendi nurga või servaga kujundiks, mis täidetakse XOR-iga.
			for(GridLine line : lines){
				path.reset();
				path.moveTo(line.xs[0] * cellSize, line.ys[0] * cellSize);
				path.lineTo(line.xs[1] * cellSize, line.ys[1] * cellSize);
			
				// Each line runs between two border points. A line from top to bottom is closed
				// along the left edge, and one from left to right along the top edge. A line
				// between adjacent edges is closed through their shared corner.
				if ((line.ys[0] == 0 && line.ys[1] == gridSize) ||
						(line.ys[1] == 0 && line.ys[0] == gridSize)) {
					path.lineTo(0, line.ys[1] * cellSize);
					path.lineTo(0, line.ys[0] * cellSize);
				}
				else if ((line.xs[0] == 0 && line.xs[1] == gridSize) ||
						(line.xs[1] == 0 && line.xs[0] == gridSize)) {
					path.lineTo(line.xs[1] * cellSize, 0);
					path.lineTo(line.xs[0] * cellSize, 0);
				}
				else if((line.xs[0] == 0 && line.ys[1] == 0) || (line.ys[0] == 0 && line.xs[1] == 0)) {
					path.lineTo(0,0);
				}
				else if ((line.xs[0] == 0 && line.ys[1] == gridSize) ||
						(line.ys[0] == gridSize && line.xs[1] == 0)) {
					path.lineTo(0, gridSize * cellSize);
				}
				else if ((line.ys[0] == gridSize && line.xs[1] == gridSize) ||
						(line.xs[0] == gridSize && line.ys[1] == gridSize)) {
					path.lineTo(gridSize * cellSize,gridSize * cellSize);
				}
				else if((line.xs[0] == gridSize && line.ys[1] == 0) ||
						(line.ys[0] == 0 && line.xs[1] == gridSize)) {
					path.lineTo(gridSize * cellSize, 0);
				}
				else {
					Log.v("MusterCanvasView", "Probleem... Sellist juhust poleks tohtinud tekkida! " + line.toString());
				}
				path.close();
				canvasBm.drawPath(path, patternPaint);
			}
			// path is also the live preview, so it must not keep the last shape's outline.
			path.reset();
			
			canvas.drawBitmap(viewBitmap, 0, 0, null);
			viewBitmap.recycle();
			// Reset so the pattern stays only until the next redraw, e.g. the next touch.
			drawPattern = false;
		} else {
			drawGrid(canvas);
			drawLines(canvas);
		
			canvas.drawPath(path, linePaint);
		}
		
		//Must riba lõuendi all.
		canvas.drawRect(0, canvasSize, canvasSize, canvasSize + 30, barPaint);
	}

	@Override
	protected void onSizeChanged(int widthNew, int heightNew, int widthOld, int heightOld){
		super.onSizeChanged(widthNew, heightNew, widthOld, heightOld);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		float touchX = event.getX();
		float touchY = event.getY();
		
		// Returning true, including for ACTION_DOWN, keeps MOVE and UP events coming to this view.
		// Other actions skip invalidate().
		switch(event.getAction()){
			case MotionEvent.ACTION_MOVE:
				continueLine(touchX, touchY);
				break;
			case MotionEvent.ACTION_DOWN:
				startLine(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				finishLine();
				break;
			default:
				return true;
		}
		invalidate();
		return true;
	}
	
	public void setBgColor(String color){
		setBackgroundColor(Color.parseColor(color));
	}
	
	public void setDrawPattern(boolean isVisible){
		drawPattern = isVisible;
	}
	
	public void setFgColor(String color){
		linePaint.setColor(Color.parseColor(color));
		patternPaint.setColor(Color.parseColor(color));
	}
	
	/**
	 * Change grid size.
	 */
	public void setGridSize(int grid){
		// Lines are held in grid units of the old size, so they are erased before the size
		// changes. grid must be positive; 0 makes cellSize infinite through float division.
		clearCanvas();
		gridSize = grid;
		cellSize = (float) canvasSize / gridSize;
		touchMargin = cellSize/2-1;
	}
	
	/**
	 * Eemaldab viimase kriipsu/rea.
	 */
	public void undoLastLine(){
		// On an empty list this only redraws.
		if(lines.size() > 0){
			lines.remove(lines.size()-1);
		}
		invalidate();
	}



}
