/*
 * Reuses AssistanceEntity unchanged as a raw REST type, adding no members.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.project.posandroid.data.entity.AssistanceEntity;

public class AssistanceRaw extends AssistanceEntity {
}
