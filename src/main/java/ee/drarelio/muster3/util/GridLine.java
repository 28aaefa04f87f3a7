package ee.drarelio.muster3.util;

import android.util.Log;

public class GridLine {

	public int[] xs = new int[2], ys= new int[2];

    public GridLine(int fromX, int fromY, int toX, int toY) {
        xs[0] = fromX;
        ys[0] = fromY;
        
        xs[1] = toX;
        ys[1] = toY;
        
    }

	public GridLine(GridLine l) {
		/* Deep copy constructor */
		xs[0]=l.xs[0];
		ys[0]=l.ys[0];
		xs[1]=l.xs[1];
		ys[1]=l.ys[1];
	}

	/**
	 * This mirrors about x = width/2. With width 10, x=2 becomes 8.
	 */
	public void reflectX(int width) {
        
        xs[0] = width - xs[0]; /* Reflect the X only */ 
        xs[1] = width - xs[1];

    }
	
	public void rotate(int gridSize) {

		Double angle = Math.toRadians(90);
        float center = gridSize / 2.0F * 10; 										/* Translation (centre) */
		Integer tx, ty; 									/* Make the calculation for each point */

		Log.v("Line","Grid size = "+gridSize+", multiplier = 10, Center offset = "+center);

		for (int i=0; i<2; i++) {


				// This is the same mapping as QuadPoints.rotate: (x,y) -> (gridSize-y, x). Size 10
				// maps (2,0) to (10,2).
				tx = (int) (Math.round(
				(( (xs[i]*10) -center ) * Math.cos(angle))
				-
				Math.round(( (ys[i]*10)-center ) * Math.sin(angle))
				+ center
		)/10);

			ty = (int) (Math.round(
					(( (xs[i]*10) -center ) * Math.sin(angle))
					+
					Math.round(( (ys[i]*10)-center ) * Math.cos(angle))
					+ center
			)/10);

			// Both tx and ty are computed from the old point first. Writing xs[i] before computing
			// ty would rotate with a half-updated point.
			xs[i] = tx;
			ys[i] = ty;
		}

	}
    
    @Override
    public String toString() {
        return " [ "+xs[0] +", "+ys[0] +" ] => [ "+xs[1] +", "+ys[1] +" ] ";
    }

}
