package com.calsalio.basic.base.util;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Screens get their presenter and model from the type arguments of their generic superclass.
 */
public class TUtilTest {

    public static class Presenter {
    }

    public static class Model {
    }

    public abstract static class AbstractModel {
    }

    abstract static class Screen<P, M> {
    }

    static class LoginScreen extends Screen<Presenter, Model> {
    }

    /** one level further down: the arguments come from the nearest generic superclass */
    static class SubLoginScreen extends LoginScreen {
    }

    static class BrokenScreen extends Screen<Presenter, AbstractModel> {
    }

    @Test
    public void presenterAndModelComeFromTheTypeArguments() {
        assertTrue(TUtil.<Object>getT(new LoginScreen(), 0) instanceof Presenter);
        assertTrue(TUtil.<Object>getTM(new SubLoginScreen(), 1) instanceof Model);
        assertTrue(TUtil.getTT(new LoginScreen()) == Presenter.class);
        assertNull(TUtil.getTM(new BrokenScreen(), 1));
        assertNull(TUtil.getT(new LoginScreen(), 2));
    }
}
