/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvotec.game.messagebox.ui.webview;

public class MessageWebStub {
}
