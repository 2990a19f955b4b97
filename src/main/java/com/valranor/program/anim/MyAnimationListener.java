package com.valranor.program.anim;

/**
 * Told when a counter animation has run to its end.
 */
public interface MyAnimationListener {
	void onAnimationEnd();
}
