/*
 * Checks how ScoreStatusEnum.getStatus maps a score against ascending boundaries. A score strictly
 * below a boundary gets that boundary's band, and a score equal to a boundary moves up one band. A
 * score at or past the last boundary, or given with null boundaries, gets OTIMO.
 */
package br.com.telrarel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScoreStatusEnumTest {

    private static final int[] BOUNDARIES = {20, 40, 60, 80, 100};

    @Test
    public void aScoreFallsInTheFirstBoundaryItIsBelow() {
        assertEquals(ScoreStatusEnum.MUITO_RUIM, ScoreStatusEnum.getStatus(10f, BOUNDARIES));
        assertEquals(ScoreStatusEnum.RAZOAVEL, ScoreStatusEnum.getStatus(50f, BOUNDARIES));
        // 60 is not below 60 but is below 80, so it lands one band past RAZOAVEL.
        assertEquals(ScoreStatusEnum.BOM, ScoreStatusEnum.getStatus(60f, BOUNDARIES));
    }

    @Test
    public void aScoreAboveEveryBoundaryOrWithoutBoundariesIsTheBest() {
        assertEquals(ScoreStatusEnum.OTIMO, ScoreStatusEnum.getStatus(100f, BOUNDARIES));
        assertEquals(ScoreStatusEnum.OTIMO, ScoreStatusEnum.getStatus(0f, null));
    }
}
