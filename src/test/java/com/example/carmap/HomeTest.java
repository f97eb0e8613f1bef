package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.carmap.fragment.CarDetailFragment;
import com.example.carmap.fragment.CarFragment;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void aCompanyOpensItsCarsAndACarItsDetail() {
        launch();
        assertEquals(3, count(R.id.rec_company));
        assertEquals("سایپا", text(item(R.id.rec_company, 1), R.id.tv_company));

        item(R.id.rec_company, 0).findViewById(R.id.fresco_rec_fourPic).performClick();
        settle();
        assertTrue(screen() instanceof CarFragment);
        assertEquals("ایران خودرو", text(R.id.tv_car_title));
        assertEquals(5, count(R.id.rec_car));
        assertEquals("207i", text(item(R.id.rec_car, 4), R.id.tv_car));

        item(R.id.rec_car, 0).findViewById(R.id.fresco_rec_fourPic).performClick();
        settle();
        assertTrue(screen() instanceof CarDetailFragment);
        assertEquals(" نام خودرو : 206HB", text(R.id.tv_car_title));
    }
}
