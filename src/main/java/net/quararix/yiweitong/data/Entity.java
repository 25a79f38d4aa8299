/*
 * Common serializable base for the data holders below. It declares no members of its own.
 */
package net.quararix.yiweitong.data;

import java.io.Serializable;

public abstract class Entity implements Serializable {
}
