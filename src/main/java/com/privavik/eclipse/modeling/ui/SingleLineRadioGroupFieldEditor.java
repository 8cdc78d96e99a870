package com.privavik.eclipse.modeling.ui;

import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Puts the label and the radio box in their own three-column composite spanning all parent
 * columns, so they sit on one line.
 */
public class SingleLineRadioGroupFieldEditor extends RadioGroupFieldEditor {
	
	public SingleLineRadioGroupFieldEditor(
			String name,
			String labelText,
			int numColumns,
			String[][] labelAndValues,
			Composite parent) {
		super(name, labelText, numColumns, labelAndValues, parent);
		
	}
	
	/**
	 * The page sets its number of columns after the editors are made, so the composite (the
	 * label's parent) takes the span it is handed here.
	 */
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getLabelControl().getParent().getLayoutData()).horizontalSpan = numColumns;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Composite radioBoxComposite = new Composite(parent, SWT.NONE);
		radioBoxComposite.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = numColumns;
		radioBoxComposite.setLayoutData(gd);
		
		// These calls create the controls inside the nested composite rather than in parent.
		getLabelControl(radioBoxComposite);
		getRadioBoxControl(radioBoxComposite);
	}
}
