#!/usr/bin/env python3
"""Copies 002_com/src/main/res to target/res for aapt, keeping the first definition of each resource in a
values folder (public.xml first, then the files by name): aapt refuses a name declared twice.
A later definition with another value is reported."""
import os, shutil, sys, xml.etree.ElementTree as ET

SRC, OUT = '002_com/src/main/res', 'target/res'
for prefix, uri in (('xliff', 'urn:oasis:names:tc:xliff:document:1.2'),
                    ('tools', 'http://schemas.android.com/tools'),
                    ('android', 'http://schemas.android.com/apk/res/android')):
    ET.register_namespace(prefix, uri)
KINDS = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}

def key(el):
    kind = el.get('type') if el.tag == 'item' and el.get('type') else KINDS.get(el.tag, el.tag)
    return (kind, el.get('name'))

def main():
    shutil.rmtree(OUT, ignore_errors=True)
    for folder in sorted(os.listdir(SRC)):
        src, out = os.path.join(SRC, folder), os.path.join(OUT, folder)
        os.makedirs(out)
        seen = {}
        for name in sorted(os.listdir(src), key=lambda n: (n != 'public.xml', n)):
            path = os.path.join(src, name)
            if not folder.startswith('values') or not name.endswith('.xml'):
                shutil.copy(path, out)
                continue
            tree = ET.parse(path)
            root = tree.getroot()
            for el in list(root):
                if el.tag == 'public' or el.get('name') is None:
                    continue
                k = key(el)
                text = ET.tostring(el).strip()
                if k in seen:
                    if seen[k][1] != text and el.tag != 'item':
                        print('%s/%s: %s %s is defined in %s too; the first one stays' % (folder, name, k[0], k[1], seen[k][0]),
                              file=sys.stderr)
                    root.remove(el)
                else:
                    seen[k] = (name, text)
            tree.write(os.path.join(out, name), encoding='utf-8', xml_declaration=True)


if __name__ == '__main__':
    main()
