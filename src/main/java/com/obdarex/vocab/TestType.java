/*
 * Immutable value whose four public final fields are set once by its constructor.
 */
package com.obdarex.vocab;

class TestType{
	
	public final int id;
	public final String test;
	public final int minID;
	public final int maxID;
	
	public TestType(int id, String test, int minID, int maxID){
		this.id = id;
		this.test = test;
		this.minID = minID;
		this.maxID = maxID;
	}
	
}
