package com.meltatra.jato.util;

/**
 * Timer for execution profiling. Views hold one; it measures nothing yet.
 */
public class ProfileTimer {
}
