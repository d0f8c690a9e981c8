package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: location result of a ticket's check-in location field. type 1 located (string holds the location data), 2 bad location field data,
 * 3 outside the check-in range, 4 outside the check-in range (string holds the metres allowed), 5 location parse error, 6 empty check-in location.
 */
public class TicketLocation {
    private final int type;
    private final String string;

    public TicketLocation(int type, String string) {
        this.type = type;
        this.string = string;
    }

    public int getType() {
        return type;
    }

    public String getString() {
        return string;
    }
}
