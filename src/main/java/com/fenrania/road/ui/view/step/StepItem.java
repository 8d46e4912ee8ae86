package com.fenrania.road.ui.view.step;

/**
 * One step of a StepManager list: its state, its title and its number as shown.
 */
public class StepItem {

    public enum StepState {
        UNREADY, SUCCESS
    }

    private StepState state;
    private final String title;
    private final int index;

    public StepItem(StepState state, String title, int index) {
        this.state = state;
        this.title = title;
        this.index = index;
    }

    public StepState getState() {
        return state;
    }

    public void setState(StepState state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return index + ". " + title + " (" + state + ")";
    }
}
