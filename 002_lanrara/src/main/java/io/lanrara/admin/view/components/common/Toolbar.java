/*
 * Builds the header toolbar as nested flex divs, with a right-hand group of five icon buttons in
 * fixed order. The constructor creates the containers and gets one wrapped button per icon from
 * addToolbarIcon. It then attaches the tree to itself from the inside out.
 */
package io.lanrara.admin.view.components.common;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.html.Div;

import io.lanrara.admin.view.resolver.ComponentHelper;

@Tag(Tag.DIV)
public class Toolbar extends Div {

	public Toolbar() {
		this.addClassNames("header", "align-items-stretch");

		// Nesting is subTop > header > (leftLayer, toolbarLayer > toolbar); leftLayer is left empty.
		Div subTop = ComponentHelper.div("container-fluid", "d-flex");
		Div header = ComponentHelper.div("d-flex", "align-items-stretch", "justify-content-between", "flex-lg-grow-1");

		Div leftLayer = ComponentHelper.div("d-flex", "align-items-stretch");
		Div toolbarLayer = ComponentHelper.div("d-flex", "align-items-stretch", "flex-shrink-0");
		Div toolbar = ComponentHelper.div("d-flex", "align-items-stretch", "flex-shrink-0");
				
		// Icons appear left to right in the order added here, and each call returns a new wrapper.
		toolbar.add(addToolbarIcon(DuotoneIcon.GEN021));
		toolbar.add(addToolbarIcon(DuotoneIcon.GEN032));
		toolbar.add(addToolbarIcon(DuotoneIcon.GEN022));
		toolbar.add(addToolbarIcon(DuotoneIcon.COM012));
		toolbar.add(addToolbarIcon(DuotoneIcon.GEN025));
		
		toolbarLayer.add(toolbar);
		
		header.add(leftLayer, toolbarLayer);
		subTop.add(header);
		
		add(subTop);

	}
	
	/**
	 * Wraps the icon as toolbar > box > center > button. The margin classes on the outer div space
	 * the icons apart, and the caller adds the result.
	 */
	private Div addToolbarIcon(DuotoneIcon icon) {
	
		Div toolbar = ComponentHelper.div("d-flex", "align-items-stretch", "ms-1", "ms-lg-3");
	
		Div box = ComponentHelper.div("d-flex", "align-items-stretch");
		Div center = ComponentHelper.div("d-flex", "align-items-center");
		Div button = ComponentHelper.div("btn", "btn-icon", "btn-active-light-primary","w-30px", "h-30px", "w-md-40px", "h-md-40px");
				
		button.add(DuotoneIcon.get(icon));
		
		center.add(button);
		box.add(center);
		
		toolbar.add(box);		
		
		return toolbar;
	}
	
	

}
