// Stands in for the brinofen platform's class of the same name.
package com.brinofen.framework.event;

public class ServerEvent {
}
