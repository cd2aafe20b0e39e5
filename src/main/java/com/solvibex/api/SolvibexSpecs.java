/*
 * Collects the cards that make up a sort control string; buildControl joins the option, record,
 * inrec, sort and outrec cards with single spaces, in that order.
 */
package com.solvibex.api;

class SolvibexSpecs {
	
	public boolean distinct = false;

	protected String _control = new String();

	
	public SortCard sortCard = new SortCard ();
	
	public OptionCard optionCard = new OptionCard ();
	
	public InrecCard inrecCard = new InrecCard ();

	public OutrecCard outrecCard = new OutrecCard ();
	
	public SolvibexFileSpec inputSpec = new SolvibexFileSpec ();
	
	public SolvibexFileSpec outputSpec = new SolvibexFileSpec ();
	
	protected String buildControl() throws SolvibexException {
		String option = optionCard.buildCard();
		
		String record = inputSpec.buildCard();
		
		String inrec = inrecCard.buildCard();
		
		String sort = sortCard.buildCard();
		// With no sort keys, a default SORT FIELDS card is used so the control always has a sort
		// card.
		if (sort == "")
		{
			sort = "SORT FIELDS=(1,CH,A)";
		}
		String outrec = outrecCard.buildCard();
		
		String thecontrol = option + " " + record + " " + inrec + " " + sort + " " + outrec;
		
		// When distinct is set, a SUM FIELDS=NONE card is appended after the outrec card.
		if (distinct) {
			thecontrol += " sum fields=none";
		}

		return thecontrol;
	}

	
}
