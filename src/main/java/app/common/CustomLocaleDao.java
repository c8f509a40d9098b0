/*
 * Declares no methods; CustomLocaleDaoImpl implements it without adding public members.
 */
package app.common;

public interface CustomLocaleDao {
}
