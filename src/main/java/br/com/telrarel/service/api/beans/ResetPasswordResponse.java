/*
 * Carries only a public integer return code for a password reset.
 */
package br.com.telrarel.service.api.beans;

public class ResetPasswordResponse {
    public int returnCode;
}
