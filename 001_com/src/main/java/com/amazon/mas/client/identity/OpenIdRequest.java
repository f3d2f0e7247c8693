package com.amazon.mas.client.identity;

public class OpenIdRequest
{
   /**
    * The type of request to be performed
    */
   public enum REQUEST_TYPE
   {
       /**
        * The declaration order fixes ordinal(). Adding new constants at the end keeps the existing
        * ordinals stable.
        */
       SIGN_IN,
       REGISTER,
       CONFIRM_CREDENTIAL
   }
}
