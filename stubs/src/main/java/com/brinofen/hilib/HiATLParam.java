// Stands in for the brinofen platform's class of the same name: a component's arguments.
package com.brinofen.hilib;

import java.util.HashMap;

public class HiATLParam extends HashMap<String, String> {
}
