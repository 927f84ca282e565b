package com.calsalio.sdk;

import com.calsalio.library.base.HBaseInterface;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LibraryRegistryTest {

    public interface Greeter extends HBaseInterface {
        String greet();
    }

    public static class BaseGreeter implements Greeter {
        @Override
        public String greet() {
            return "hi";
        }
    }

    public static class LoudGreeter extends BaseGreeter {
        @Override
        public String greet() {
            return "HI";
        }
    }

    public interface Unregistered {
    }

    @Test
    public void servicesAreFoundByTheirInterfacesAndMadeOnce() {
        LibraryRegistry.register(LoudGreeter.class);

        Greeter greeter = LibraryRegistry.getService(Greeter.class);
        assertTrue(greeter instanceof LoudGreeter);
        assertSame(greeter, LibraryRegistry.get(HBaseInterface.class));
        assertSame(greeter, LibraryRegistry.get(Greeter.class));
        assertNull(LibraryRegistry.get(Unregistered.class));
    }
}
