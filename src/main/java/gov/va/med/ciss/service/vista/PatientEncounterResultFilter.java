package gov.va.med.ciss.service.vista;

public interface PatientEncounterResultFilter {
	/**
	 * Returns <code>true</code> if the encounter result should be accepted
	 * and <code>false</code> otherwise
	 */
	public boolean accept(PatientEncounterResult r);
	
	public static class AllowAllFilter implements PatientEncounterResultFilter {
		/**
		 * This instance is a shared, non-final static field, so it can be reassigned.
		 */
		public static AllowAllFilter INSTANCE = new AllowAllFilter();
		
		@Override
		public boolean accept(PatientEncounterResult r) {
			return true;
		};
	}
}
