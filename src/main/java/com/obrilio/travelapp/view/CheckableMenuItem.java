package com.obrilio.travelapp.view;

import android.view.MenuItem;

/**
 * Opción de menú que alterna su título e icono según su estado marcado.
 *
 */
public final class CheckableMenuItem {
	
	private final MenuItem item;
	
	// Icons
	private final int checkedIconId;
	private final int uncheckedIconId;
	
	// Title
	private final int checkedTitleId;
	private final int uncheckedTitleId;

	/**
	 * Builder de la clase {@link CheckableMenuItem}.
	 * <p>
	 * Crea un {@link CheckableMenuItem} a partir del {@link MenuItem} y sus
	 * textos y iconos para los estados 'Checked' y 'Unchecked'.
	 *
	 */
	public static class Builder {
		
		// Contenidos.
		private MenuItem source;
		
		// Icons
		private Integer checkedIconId;
		private Integer uncheckedIconId;
		
		// Title
		private Integer checkedTitleId;
		private Integer uncheckedTitleId;

		public Builder(MenuItem source) {
			if(source == null) {
				throw new IllegalArgumentException("source == null");
			}
			this.source = source;
		}
		
		public Builder setCheckedIcon(int resId) {
			this.checkedIconId = resId; return this;
		}
		
		public Builder setCheckedTitle(int resId) {
			this.checkedTitleId = resId; return this;
		}
		
		public Builder setUncheckedIcon(int resId) {
			this.uncheckedIconId = resId; return this;
		}
		
		public Builder setUncheckedTitle(int resId) {
			this.uncheckedTitleId = resId; return this;
		}
		
		/**
		 * These two write straight to the source MenuItem at once, not when build() is called.
		 */
		public Builder setInitialChecked(boolean checked) {
			source.setChecked(checked);
			return this;
		}
		
		public Builder setInitialVisible(boolean visible) {
			source.setVisible(visible);
			return this;
		}
		
		/**
		 * All four resource ids must be set, or build() throws IllegalStateException naming the
		 * first missing one.
		 */
		public CheckableMenuItem build() {
			validedResourceId(checkedIconId, "checkedIcon");
			validedResourceId(uncheckedIconId, "uncheckedIcon");
			validedResourceId(checkedTitleId, "checkedTitle");
			validedResourceId(uncheckedTitleId, "uncheckedTitle");
			return new CheckableMenuItem(this);
		}
		
		private void validedResourceId(Integer value, String name) {
			if(value == null) {
				throw new IllegalStateException(name + " is missing");
			}
		}
	}

	/**
	 * Constructor privado.
	 * 
	 * @see {@link #Builder}.
	 */
	private CheckableMenuItem(Builder builder) {
		this.item = builder.source;
		this.checkedIconId = builder.checkedIconId;
		this.uncheckedIconId = builder.uncheckedIconId;
		
		this.checkedTitleId = builder.checkedTitleId;
		this.uncheckedTitleId = builder.uncheckedTitleId;
		
		// Title and icon are applied at construction, so they match whatever checked state the
		// item already had.
		updateViewState();
	}

	/**
	 * Fija el estado del menú en modo toggle (el contrario al actual)
	 */
	public void toggle() {
		setChecked(!isChecked());
	}

	/**
	 * Indica si la opción está marcada o no.
	 */
	public boolean isChecked() {
		// The item is the only store of the state, so changes made directly on the MenuItem are
		// read here too, but the title and icon only update through setChecked or toggle.
		return item.isChecked();
	}

	/**
	 * Marca o desmarca la opción de menú. Al cambiar el estado, los iconos y la
	 * descripción se actualizaran.
	 * 
	 * @param checked
	 *            Indica el estado que deseado. Si es TRUE, el estado marcado
	 *            estará activo.
	 */
	public void setChecked(boolean checked) {
		item.setChecked(checked);
		updateViewState();
	}
	
	/**
	 * Actualiza los iconos y el título de la opción de menú de acuerdo con su estado actual.
	 */
	private void updateViewState() {
		item.setTitle(
				item.isChecked() 
					? this.checkedTitleId 
					: this.uncheckedTitleId);
		
		item.setIcon(
				item.isChecked() 
					? this.checkedIconId 
					: this.uncheckedIconId);
	}

	/**
	 * Fija la visibilidad de la opción de menú.
	 */
	public void setVisible(boolean visible) {
		item.setVisible(visible);
	}
	
}
