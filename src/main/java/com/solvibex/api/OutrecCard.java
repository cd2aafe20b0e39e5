package com.solvibex.api;

/**
 * OUTREC card in (Solvibex) control block.
 */
class OutrecCard extends InrecOutrecCard {
	@Override
	public String buildCard() {
		// Returns an empty string when no fields are set.
		return buildFieldsCard("OUTREC");
	}
}
