package com.amazon.mas.client.iap.command;

/**
 * The arguments of an in-app purchasing command, as its action reads them from the command.
 */
public interface IapCommandRequest {
}
