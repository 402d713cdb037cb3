/*
 * Checks that the Application Robolectric creates is SwipeApplication, and that
 * SwipeApplication.getAppContext, CurlApplication's getAppContext and MoEnvContextUtil.getContext
 * all return that same object.
 */
package com.dalrerio.swipe;

import static org.junit.Assert.assertSame;

import com.dalrerio.swiper.CurlApplication;
import com.env.MoEnvContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeApplicationTest {

    @Test
    public void oneContextUnderThreeNames() {
        assertSame(SwipeApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), SwipeApplication.getAppContext());
        assertSame(SwipeApplication.getAppContext(), CurlApplication.getInstance().getAppContext());
        assertSame(SwipeApplication.getAppContext(), MoEnvContextUtil.getContext());
    }
}
