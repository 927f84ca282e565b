package com.calsalio.communitybase;

/**
 * Pairs an arbitrary object with an optional name; the name stays null until setName is called.
 */
public class TaggedValue
{
	private String name;
	private Object object;

	// A tagged value with a object and no name
	public TaggedValue(Object object)
	{
		// Name is not set here, so getName returns null until setName runs.
		this.object = object;
	}

	/**                                      
	 * Set object of this TaggedValue        
	 */                                      
	public void setObject(Object object)
	{
		// Replaces the held object; the name is not touched.
		this.object = object;
	}

	/**                                      
	 * Get object of this TaggedValue        
	 */                                      
	public Object getObject()
	{                                        
		// Returns the stored reference itself, so changes to a mutable object show through here.
		return object;                       
	}                                        

	/**                                      
	 * Set name of this TaggedValue          
	 */                                      
	public void setName(String name) 
	{                                        
		// Any value is accepted, null included.
		this.name = name;                    
	}                                        

	/**                                      
	 * Get name of this TaggedValue          
	 */                                      
	public String getName()                  
	{                                        
		return name;                         
	}
}
