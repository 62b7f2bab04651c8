/*
 * Two constants, normal and simple, name the folder view kinds; the type holds no other state or
 * behaviour.
 */
package fenveto.onefinger.androidfree.main.folder;

public enum FolderviewType {
  normal,
  simple
}
