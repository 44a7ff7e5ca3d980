/*
 * Builds and caches, for each grid cell, how far the cell lies from the nearest obstacle geometry.
 * CreateMap first tries to read the clearance map from a serialized .emp file. If that fails, it
 * reads the obstacle map from the .obs file, computes whichever maps are missing by testing cell
 * points against every obstacle geometry, and writes both files back. Both maps live in static
 * fields, so they are built once and shared by all instances. Each distance test borrows the
 * simulation's path point layer and empties it before returning.
 */
package synoVo.Planning;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import sim.util.Bag;
import sim.util.geo.MasonGeometry;

import synoVo.Environment;
import synoVo.Simulation;

// precita mapu prekazok, ak sa nenajde generuje novu ulozi a vrati
public class ObstacleDistanceMap {

	/**
	 * Starting clearance for the countdown in CalculateEmptyAreasValues, which leaves this field
	 * at 0.
	 */
	private byte distanceFromBuildings = 24;
		
	/**
	 * Cells hold the largest clearance that passed, from 1 to 24, or -1 where obstacleMap marks an
	 * obstacle.
	 */
	private static byte[][] distanceMap = null;
	/**
	 * A cell is 0 where no obstacle lies within distance 1 and -1 otherwise; the field is null
	 * until loaded or computed.
	 */
	private static byte[][] obstacleMap = null;
	/**
	 * Both names are static, so each constructor overwrites them for all instances.
	 */
	private static String obstaclesFilename;
	private static String emptyAreasFilename;
	
	private Simulation simulation;
	GeometryFactory factory = new GeometryFactory();
	
	private static final byte cNotObstacle = 0; // bunka bez budovy v okoli
	private static final byte cInitialValue = (byte) -1; // inicialna hodnota
			
	public ObstacleDistanceMap(Simulation sim){
		this.simulation = sim;
		
		obstaclesFilename = simulation.environment.getObstaclesURL().getFile().replace(".shp", ".obs");
		emptyAreasFilename = simulation.environment.getObstaclesURL().getFile().replace(".shp", ".emp");
	}	
		
	/**
	 * Does work only while the shared map is still null, so only the first call across all
	 * instances loads or builds it.
	 */
	public void CreateMap(byte maxDistanceFromBuildings)
	{		
		if (distanceMap == null){
			LoadEmptyAreasValues();			
		}
	}
	
	void CalculateEmptyAreasValues(){
		
		System.out.println("Pocitam prazdne miesta na mape ... ");
		
		distanceMap = new byte[Environment.WIDTH][Environment.HEIGHT];
		// Starting every cell at -1 lets the passes below tell an unassigned cell from one that
		// already has a clearance.
		for (byte[] row: distanceMap ) Arrays.fill(row, cInitialValue);//inicializace mapy na -1
		
		
		// The map is rebuilt only when LoadObstacleValues left it null.
		if (obstacleMap == null){
			System.out.print("Pocitam mapu prekazok ... ");
			CalculateObstacleMap();
			System.out.println("Done");
		}

		// Passes run from clearance 24 down to 1, and a cell keeps the first value whose test
		// passes. Example: a free cell whose nearest building is 5.5 away fails the tests for 24
		// through 6, because the building lies within those distances, and gets 5.
		do{
			System.out.print("Pocitam vzdialenost od budov "+distanceFromBuildings+" ... ");
			for (int i=0;i<Environment.WIDTH;i++)
			  for (int j=0;j<Environment.HEIGHT;j++)
			  {				
					if (obstacleMap[i][j] == cNotObstacle){
						// Skipping cells that are already set keeps a larger clearance from being
						// overwritten and avoids repeating the geometry test.
						if ( (distanceMap[i][j] == cInitialValue) && (IsEmptyAreaCalculation(i, j, distanceFromBuildings) == true) ){ //ak je to empty a este sme to nespracovali  
							distanceMap[i][j] = distanceFromBuildings;
						}
					}
			}
			
			System.out.println("Done");
			distanceFromBuildings--;
		}
		while(distanceFromBuildings>0);
		
		
		System.out.println("Pocitanie prazdnych miest ... Done");
	}
	
	/**
	 * On any failure only the message is printed, and the maps stay in memory.
	 */
	void SaveEmptyAreasValues(){
		// Serialization
		  try
		  {
		     ObjectOutputStream emptyMapWriter = new ObjectOutputStream(new FileOutputStream(emptyAreasFilename));
		     emptyMapWriter.writeObject(distanceMap);
		     emptyMapWriter.flush();
		     emptyMapWriter.close();
		     ObjectOutputStream obstacleMapWriter = new ObjectOutputStream(new FileOutputStream(obstaclesFilename));
		     obstacleMapWriter.writeObject(obstacleMap);
		     obstacleMapWriter.flush();
		     obstacleMapWriter.close();
		  }
		  catch(Exception ex)
		  {
		     System.out.println(ex.getMessage());
		  }			
	}
	
	private void LoadEmptyAreasValues() {
		// The file is closed before a catch rewrites it.
		try (FileInputStream file = new FileInputStream(emptyAreasFilename); ObjectInputStream in = new ObjectInputStream(file))
		  {
		     // Deserialization
		     distanceMap = (byte[][]) in.readObject();		     
		     System.out.println("Empty areas loaded: "+emptyAreasFilename);
		  }
		  catch(FileNotFoundException ex)
		  {
		     System.out.println("Empty areas map file not found");
		     // Loading the obstacle map first lets the calculation skip rebuilding it.
		     LoadObstacleValues();//nacita aj obstacle mapu
		     
		     CalculateEmptyAreasValues();
		     SaveEmptyAreasValues();	    
		  }
		  catch(Exception ex)
		  {
				// Any other read failure, such as a corrupt file or a wrong type, takes the same
				// recompute-and-save path and then prints the error.
				LoadObstacleValues();//nacita aj obstacle mapu
			    
			    CalculateEmptyAreasValues();
			    SaveEmptyAreasValues();		     
		     System.out.println(ex.getMessage());
		  }
		}

	private void LoadObstacleValues() {
		try (FileInputStream file = new FileInputStream(obstaclesFilename); ObjectInputStream in = new ObjectInputStream(file))
		  {
		     // Deserialization
		     obstacleMap = (byte[][]) in.readObject();		     
		     System.out.println("Obstacle map loaded: "+obstaclesFilename);
		  }
		  catch(FileNotFoundException ex)
		  {
		     obstacleMap = null;
		     System.out.println("Obstacle map not found");
		  }
		  catch(Exception ex)
		  {
			  obstacleMap = null;
		     System.out.println(ex.getMessage());
		  }		
	}

	/**
	 * Only cells marked 0 here are later given a clearance.
	 */
	private void CalculateObstacleMap() {
		
		obstacleMap = new byte[Environment.WIDTH][Environment.HEIGHT];
		for (byte[] row: obstacleMap ) Arrays.fill(row, cInitialValue);//inicializace mapy na -1
		
		for (int i=0;i<Environment.WIDTH;i++)
			for (int j=0;j<Environment.HEIGHT;j++)
			{
				if (IsEmptyAreaCalculation(i, j, 1) == true)
					obstacleMap[i][j] = cNotObstacle; //v okoli nie je budova, nie je to obstacle
			}				
	}

	private boolean IsEmptyAreaCalculation(int x, int y, int distanceFromBuildings){//vracia true, ak v danej vzdialenosti od bodu nie je ziadna budova		
			
	    boolean isBuildingNear = false;			
	  
	    // The point is wrapped so that the wrapper can serve as user data for the geometry added
	    // to the layer below.
	    GeometryWrapper point = new GeometryWrapper(new MasonGeometry(factory.createPoint(new Coordinate(x,y))));
	    point.getLocation().isMovable = true;
	    
	    MasonGeometry geom = new MasonGeometry(point.getLocation().geometry, point);
	    geom.isMovable = true;
	    simulation.environment.pathPointEnviroment.addGeometry(geom);
	    // Reading entry 0 depends on the layer being empty before the add, which the clear further
	    // down restores after every call.
	    MasonGeometry pointData = (MasonGeometry) simulation.environment.pathPointEnviroment.getGeometries().objs[0];
	    Bag geometries = simulation.environment.obstaclesEnviroment.getGeometries();
	    
	    for(Object g:geometries)
	    {
	    	MasonGeometry geo = (MasonGeometry)g;
	    	// isWithinDistance is inclusive, so a building exactly at the tested distance counts
	    	// as near.
	    	if(geo.geometry.isWithinDistance(pointData.geometry, distanceFromBuildings))
	    	{
	    		isBuildingNear = true;
	    		break;
	    	}
	    }						   	
	    
	    simulation.environment.pathPointEnviroment.clear();
	    // The cleared layer's bounds are reset to the obstacle layer's bounds.
	    simulation.environment.pathPointEnviroment.setMBR(simulation.environment.obstaclesEnviroment.getMBR());

	    if (isBuildingNear == false)//ak okolo tohto pointu nie je budova na vzdialenost distanceFromBuildings
			return true;				
		else
			return false;
	}

	public byte[][] getObstacleDistanceMap() {
		// Cloning copies only the outer array, so the rows stay shared with the static map.
		return distanceMap.clone();
	}
}
