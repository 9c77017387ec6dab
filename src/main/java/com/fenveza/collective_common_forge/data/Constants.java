/*
 * Holds one shared SLF4J logger, named "Collective", for the code to log through.
 */
package com.fenveza.collective_common_forge.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
	public static final Logger LOG = LoggerFactory.getLogger("Collective");
}
