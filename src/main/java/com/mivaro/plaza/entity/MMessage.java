/*
 * A serializable type with only its serial version and no fields.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 站内消息（旧接口）
 */
public class MMessage implements Serializable {

    private static final long serialVersionUID = 1L;

}
