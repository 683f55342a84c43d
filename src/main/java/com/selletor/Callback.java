/*
 * Single-method callback that receives a PlanogramData model together with its LocalFrame
 * transform.
 */
package com.selletor;

public interface Callback {
	
	void handle(PlanogramData model, LocalFrame transform);
	
}
