/*
 * Shared abstract base for border fragments; it adds nothing to UIFBorderFragment.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.fragment.UIFBorderFragment;

public abstract class MsgBorderFragment  extends UIFBorderFragment{

}
