/*
 * A serializable row holding string fields and an untyped value.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

public class WorkOrderList implements Serializable {
    public String type;
    public String title;
    public String status;
    public Object value;
    public String total;

    /**
     * Returns value only when it is a String; null or an Integer yields "".
     */
    public String getValue() {
        if (value instanceof String) {
            return (String) value ;
        }
        return "";
    }
}
