#!/usr/bin/env python3
"""Adds the resources of the AARs in target/aar to target/res, after build/merge_res.py has laid out the app's,
and prints the AARs' packages joined by ':' for aapt's --extra-packages, so that each library gets its R class
and its views find their own resources under Robolectric.

A resource that target/res already holds stays as it is; among the AARs, AndroidX and Material come before the
support library. For Debian's aapt (version 1): <id> entries become <item type="id">, an attribute is given its
format once (a later definition of the same name only names it), attributes of the android namespace are only
named, and the ids that layouts declare with @+id are declared in values too.

prepare.sh calls it after merge_res.py:  libs=$(python3 build/merge_aar_res.py)
and hands "$libs" on to aapt's --extra-packages with the app's own R packages."""
import glob, os, re, sys, zipfile, xml.etree.ElementTree as ET

import merge_res  # registers the XML namespaces; its key() names a value by kind and name

AAR, OUT = 'target/aar', 'target/res'


def key(folder, el):
    return (folder,) + merge_res.key(el)


def only_name(el):
    for name in list(el.attrib):
        if name != 'name':
            del el.attrib[name]
    for child in list(el):
        el.remove(child)


seen, attrs = set(), set()
for folder in os.listdir(OUT):
    for name in os.listdir(os.path.join(OUT, folder)):
        if folder.startswith('values') and name.endswith('.xml'):
            for el in ET.parse(os.path.join(OUT, folder, name)).getroot():
                if el.get('name'):
                    seen.add(key(folder, el))
                    if el.tag == 'attr':
                        attrs.add(el.get('name'))
                    for a in el.findall('attr') if el.tag == 'declare-styleable' else ():
                        if a.get('format') or len(a):
                            attrs.add(a.get('name'))

def aar_package(path):
    with zipfile.ZipFile(path) as z:
        return re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8')).group(1)


packages = []
aars = sorted(glob.glob(os.path.join(AAR, '*.aar')))
aars.sort(key=lambda path: aar_package(path).startswith(('android.support', 'android.arch')))
for n, aar in enumerate(aars):
    with zipfile.ZipFile(aar) as z:
        names = [i for i in z.namelist() if i.startswith('res/') and not i.endswith('/')]
        if not names:
            continue
        if aar_package(aar) not in packages:
            packages.append(aar_package(aar))
        for entry in names:
            folder, name = entry.split('/')[1:3]
            out = os.path.join(OUT, folder)
            os.makedirs(out, exist_ok=True)
            if not (folder.startswith('values') and name.endswith('.xml')):
                if not os.path.exists(os.path.join(out, name)):
                    with open(os.path.join(out, name), 'wb') as f:
                        f.write(z.read(entry))
                continue
            root = ET.fromstring(z.read(entry))
            for el in list(root):
                if el.tag == 'public' or el.get('name') is None:
                    root.remove(el)
                    continue
                if el.tag == 'id':
                    el.tag = 'item'
                    el.set('type', 'id')
                k = key(folder, el)
                if k in seen or (el.tag == 'attr' and el.get('name') in attrs):
                    root.remove(el)
                    continue
                seen.add(k)
                if el.tag == 'attr':
                    attrs.add(el.get('name'))
                for a in el.findall('attr') if el.tag == 'declare-styleable' else ():
                    if a.get('name').startswith('android:') or a.get('name') in attrs:
                        only_name(a)
                    elif a.get('format') or len(a):
                        attrs.add(a.get('name'))
            ET.ElementTree(root).write(os.path.join(out, 'aar%02d_%s' % (n, name)), encoding='utf-8',
                                       xml_declaration=True)

declared = set()
for folder in os.listdir(OUT):
    for name in os.listdir(os.path.join(OUT, folder)):
        if name.endswith('.xml'):
            with open(os.path.join(OUT, folder, name), encoding='utf-8', errors='ignore') as f:
                declared.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
ids = sorted(declared - {k[2] for k in seen if k[0] == 'values' and k[1] == 'id'})
with open(os.path.join(OUT, 'values', 'aar_layout_ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
            + ''.join('    <item type="id" name="%s"/>\n' % i for i in ids) + '</resources>\n')
print(':'.join(packages))
