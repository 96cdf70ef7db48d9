/*
 * Stand-in for the host program's CrsTransformationFactory: conversions between projections,
 * handed on to proj4j. A conversion that fails, or gives no finite point, throws.
 */
package es.iver.cyl.gvsig.crs;

import com.iver.cit.gvsig.fmap.crs.CRSFactory;

import java.awt.geom.Point2D;

import org.cresques.cts.ICoordTrans;
import org.cresques.cts.IProjection;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CrsTransformationFactory {

	private static CoordinateTransformFactory factory = new CoordinateTransformFactory();

	public static ICoordTrans getSensibleTransformation(IProjection source, IProjection target) {
		final CoordinateTransform transform = factory.createTransform(((CRSFactory.Projection) source).getCrs(),
				((CRSFactory.Projection) target).getCrs());
		return new ICoordTrans() {
			public Point2D convert(Point2D ptOrig, Point2D ptDest) {
				ProjCoordinate out = transform.transform(new ProjCoordinate(ptOrig.getX(), ptOrig.getY()),
						new ProjCoordinate());
				if (!Double.isFinite(out.x) || !Double.isFinite(out.y))
					throw new IllegalStateException("No se puede convertir " + ptOrig);
				if (ptDest == null)
					ptDest = new Point2D.Double();
				ptDest.setLocation(out.x, out.y);
				return ptDest;
			}
		};
	}

	/** From WGS 84 longitude and latitude to the projection. */
	public static ICoordTrans toProjected(IProjection projection) {
		return getSensibleTransformation(CRSFactory.getCRS("EPSG:4326"), projection);
	}

	/** From the projection to WGS 84 longitude and latitude. */
	public static ICoordTrans fromProjected(IProjection projection) {
		return getSensibleTransformation(projection, CRSFactory.getCRS("EPSG:4326"));
	}
}
