/*
 * Plain holder with public fields and no behaviour; callers fill and read the fields directly.
 */
package com.galritra.entity;

/**
 * An entry of the recommended-agent row: type 1 is the add entry, type 2 an agent.
 */
public class CommendedAgent {
	public int mCommendedAgentType;
	public String agentTrueName;
	public String agentFace;
	public boolean isDefault;
}
