// Stand-in for the engine runtime's tracer: plain, called members only. It logs how long the
// work between begin and end took.
package com.deepe.debug;

public final class Tracer {

    private static final Tracer INSTANCE = new Tracer();

    private long begun;

    public static Tracer getInstance() {
        return INSTANCE;
    }

    public void begin() {
        begun = System.nanoTime();
    }

    public void end() {
        Logger.debug("traced " + (System.nanoTime() - begun) / 1000000 + " ms");
    }
}
