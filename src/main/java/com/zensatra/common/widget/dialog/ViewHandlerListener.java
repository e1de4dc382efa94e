package com.zensatra.common.widget.dialog;

/**
 * Handler a dialog may give for its view; the dialogs here give none.
 */
public interface ViewHandlerListener {
}
