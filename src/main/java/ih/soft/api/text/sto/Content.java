/*
 * Empty package-private class with no members and no behavior.
 */
package ih.soft.api.text.sto;

class Content {
}
