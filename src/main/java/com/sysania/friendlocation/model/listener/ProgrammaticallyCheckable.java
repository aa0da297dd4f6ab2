/*
 * A single-method contract for setting a checked or unchecked state from code.
 */
package com.sysania.friendlocation.model.listener;

public interface ProgrammaticallyCheckable {

    void setCheckedProgrammatically(boolean check);

}
