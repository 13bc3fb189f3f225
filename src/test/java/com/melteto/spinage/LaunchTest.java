package com.melteto.spinage;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.melteto.spinage.controller.MainController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void splashLeadsToMainWithThreeTabs() {
        Activity main = host.launch();
        assertTrue(main instanceof MainController);
        TabLayout tabs = main.findViewById(R.id.main_tab);
        assertEquals(3, tabs.getTabCount());
    }
}
