/*
 * Stand-in for GameCircle's service states.
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus
{
	CANNOT_INITIALIZE
}
