/*
 * Empty abstract base; subclasses inherit Serializable and nothing else.
 */
package com.belretra.smartdevice.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class Entity implements Serializable {
}
