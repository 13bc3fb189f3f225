package com.melteto.mvc.callback;

/**
 * One load of more items; the list asks for the next load only after finish().
 */
public class RecyclerEvent {
    private boolean finished;

    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
