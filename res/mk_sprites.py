"""Writes the sprite packs (/i, /f, /menu, ...) from res/sprites.txt, in the page layout Sprite.load reads:
u8 kind (0 sheet, 1 font); u16 frames, per frame s16 x, s16 y, u16 w, u16 h, then per frame u8 filled;
u8 palettes, per palette u8 r, g, b; u8 animations, per animation u8 length and its frames (u8 each); a font
then has s8 spacing, s8 glyph y offset, u8 line gap, u8 glyph rows, u8 glyphs (characters 32 on), per glyph u8 width
(its bitmap's and a blank column) and a u8 per row (bit c: the pixel in column c). All little-endian."""
import os
import struct

import container

SOURCE = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'sprites.txt')


class Page:
    def __init__(self, font=False):
        self.font = font
        self.frames, self.palettes, self.anims, self.metrics, self.glyphs, self.top = [], [], [], (1, 0, 2), [], 0

    def apply(self, word, args):
        if word == 'frames':
            filled = args[-1:] == ['fill']
            args = args[:len(args) - filled]
            count, w, h = int(args[0]), int(args[1]), int(args[2])
            x, y = (int(args[3]), int(args[4])) if len(args) > 3 else (0, 0)
            self.frames += [(x, y, w, h, filled)] * count
        elif word == 'palettes':
            self.palettes += [int(c, 16) for c in args]
        elif word == 'anim':
            seq = []
            for a in args:
                f, _, n = a.partition('*')
                seq += [int(f)] * int(n or 1)
            self.anims.append(seq)
        elif word == 'anims':
            count, length = int(args[0]), int(args[1])
            self.anims += [[(a + i) % len(self.frames) for i in range(length)] for a in range(count)]
        elif word == 'font':
            self.metrics, self.top = tuple(int(a) for a in args[:3]), int((args[3:] or [0])[0])
        elif word == 'glyph':
            assert int(args[0]) == 32 + len(self.glyphs), args[0]
            self.glyphs.append(['.' * len(args[1])] * self.top + args[1:])
        else:
            raise ValueError('unknown line: ' + word)

    def pad(self, default):
        """A sheet has at least the default sheet's frames, palettes and animations: the missing ones are the default's."""
        if not self.font:
            self.frames += default.frames[len(self.frames):]
            self.palettes += default.palettes[len(self.palettes):]
            self.anims += default.anims[len(self.anims):]
        return self

    def encode(self):
        out = struct.pack('<BH', 1 if self.font else 0, len(self.frames))
        out += b''.join(struct.pack('<hhHH', *f[:4]) for f in self.frames)
        out += bytes(f[4] for f in self.frames)
        out += struct.pack('<B', len(self.palettes))
        out += b''.join(struct.pack('>I', c)[1:] for c in self.palettes)
        out += struct.pack('<B', len(self.anims))
        out += b''.join(struct.pack('<B', len(a)) + bytes(a) for a in self.anims)
        if self.font:
            out += struct.pack('<bbB', *self.metrics)
            out += struct.pack('<BB', len(self.glyphs[0]), len(self.glyphs))
            for rows in self.glyphs:
                out += bytes([len(rows[0]) + 1] + [sum(1 << c for c, p in enumerate(r) if p == 'X') for r in rows])
        return out


def read(path):
    """Returns [(pack name, [page bytes])] in the order of the source."""
    default, packs, page = Page(), [], None
    with open(path) as f:
        for line in f:
            words = line.split('#')[0].split()
            if not words:
                continue
            word, args = words[0], words[1:]
            if word == 'default':
                page = default
            elif word == 'pack':
                packs.append((args[0], [None] * int(args[1])))
            elif word == 'page':
                page = Page(args[1:] == ['font'])
                first, _, last = args[0].partition('-')
                for n in range(int(first), int(last or first) + 1):
                    packs[-1][1][n] = page
            else:
                page.apply(word, args)
    return [(name, [(p or Page()).pad(default).encode() for p in pages]) for name, pages in packs]


def main():
    for name, pages in read(SOURCE):
        container.write(name, pages)
        print('/%s: %d pages' % (name, len(pages)))


if __name__ == '__main__':
    main()
