/*
 * Contract for objects that render one card of the sort control string as text.
 */
package com.solvibex.api;

interface SolvibexCard {
	String buildCard();
}
