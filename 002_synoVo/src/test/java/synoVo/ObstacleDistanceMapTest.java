package synoVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

public class ObstacleDistanceMapTest {

    @Test
    public void mapHoldsTheClearanceFromBuildingsAndIsCachedBesideTheShapefile() throws Exception {
        Runs.start(0);
        byte[][] map = Environment.obstacleDistanceMap;
        assertEquals(1056, map.length);
        assertEquals(1006, map[0].length);
        assertEquals(-1, map[85][150]);  // inside the block at x 40..130, y 40..270
        assertEquals(-1, map[131][150]); // a building within 1
        assertEquals(1, map[132][150]);  // 2 from the block: radius 2 reaches it, 1 does not
        assertEquals(4, map[135][150]);
        assertEquals(15, map[200][20]);  // 16 from the border wall
        assertEquals(24, map[200][150]); // middle of the avenue, 70 from both sides

        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("synoVo/sav/obstacles.emp"))) {
            byte[][] cached = (byte[][]) in.readObject();
            for (int x = 0; x < map.length; x++) {
                assertArrayEquals(map[x], cached[x]);
            }
        }
    }
}
