package ee.drarelio.muster3.util;

/**
 * One point per side of the square 0..gridSize: index 0 top, 1 right, 2 bottom, 3 left.
 */
public class QuadPoints {

	public int[] xs = new int[4], ys= new int[4];

	public QuadPoints(int gridSize) {
		
		// randomInt is inclusive, so a point can land on a corner.
		xs[0] = AppUtils.randomInt( 0, gridSize );		// Top edge
		ys[0] = 0;
    	
    	xs[1] = gridSize;												// Right edge
    	ys[1] = AppUtils.randomInt( 0, gridSize );
    	
    	xs[2] = AppUtils.randomInt( 0, gridSize );		// Bottom edge
    	ys[2] = gridSize;
    	
    	xs[3] = 0;														// Left edge
    	ys[3] = AppUtils.randomInt( 0, gridSize );		// Random
		
	}

	/**
	 * Rotate quad points by 90 degrees, clock-wise, using a rotational matrix.
	 * 
	 * Integer implementation of https://en.wikipedia.org/wiki/Rotation_matrix#In_two_dimensions
	 */
	public void rotate(int gridSize) {

		Double angle = Math.toRadians(90);
        float center = gridSize / 2.0F * 10; 										/* Translation (centre) */
		Integer tx, ty;

		for (int i=0; i<=3; i++) {

				// Scaling by 10 keeps the half-size center exact. The net effect is (x,y) ->
				// (gridSize-y, x). For example, size 10 maps (3,0) to (10,3).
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
			
			setX( i, tx);
			setY( i, ty);
			
		}
		
	}

	public void setX(Integer i, Integer v) {
		xs[i] = v;
	}

	public void reflectX(int gridSize) {

		float seg = gridSize / 2.0F;

		for (int i=0; i<=3; i++) {
			// This mirrors about gridSize/2. With size 10, x=3 becomes 7.
			setX( i, Math.round((xs[i]-seg) * -1.0F + seg));
		}
		
	}

	public void setY(Integer i, Integer v) {
		ys[i] = v;
	}
	
}
