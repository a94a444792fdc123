/*
 * Turns the token stream of an XmlTagParser into a tree of SyncML records by recursive descent.
 * parse reads the top level and hands SyncHdr to parseSyncHdr and SyncBody to parseSyncBody, which
 * call the per-element parsers, and those call each other for nested elements. Each element parser
 * loops on reader.nextToken, picks a branch by substring match on the token, and stops at a null
 * token; the caller then resumes on the same reader, so the reader position is the only state the
 * methods share. A missing required child is logged and raised as SyncMlException, which no method
 * here catches.
 */
package unnamed;

import java.util.Vector;

public final class SyncMlParser {
    /**
     * Shared cursor for every method in this class. Nothing here assigns it, so it must be set
     * before parse is called, or the first nextToken call fails with a NullPointerException. Each
     * method advances it and leaves it where the caller's loop continues.
     */
    public XmlTagParser reader;

    /**
     * Reads a Source element: LocURI fills attr.value and LocName fills attr.key, and a repeat of
     * either overwrites the earlier value. parseTarget has the same shape but fills a
     * VersionRecord.
     */
    private ProtocolAttributes parseSource() {
        ProtocolAttributes attr = new ProtocolAttributes();
        boolean sawLocUri = false;
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // Branches are tested in order and the first substring hit wins. A token that matches
            // no branch is skipped without reading any further token.
            if (token.indexOf("LocURI") != -1) {
                attr.value = readLocUri();
                sawLocUri = true;
            } else if (token.indexOf("LocName") != -1) {
                attr.key = readLocName();
            }
        }
        // For example, a Source holding only a LocName sets attr.key but leaves sawLocUri false,
        // so it is rejected here even though it produced a value.
        if (!sawLocUri) {
            Logger.log(2, "Error parsing Source");
            throw new SyncMlException("Error parsing Source");
        }
        return attr;
    }

    /**
     * Returns the token after the tag and drops the one after that. readTargetRef, readCmdId,
     * readCmdRef, readCorrelator, readLang, readLocName, readLocUri, readMsgRef and readData work
     * the same way. A null value token comes back as null and is used up here, so the enclosing
     * loop never sees it.
     */
    private String readSourceRef() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * Builds a Sync command from its CmdID, optional NoResp, Cred, Target, Source, Meta and
     * NumberOfChanges, plus its nested commands. Target is stored in sync.version and Source in
     * sync.protocol. Each nested command is appended to sync.items in document order.
     */
    private SourceRecord parseSync() {
        boolean sawCmdId = false;
        SourceRecord sync = new SourceRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // Only CmdID is required among the scalar children. A repeat of any single-valued
            // child replaces the earlier one, while nested commands accumulate.
            if (token.indexOf("CmdID") != -1) {
                sync.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                sync.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                sync.cred = parseCred();
            } else if (token.indexOf("Target") != -1) {
                sync.version = parseTarget();
            } else if (token.indexOf("Source") != -1) {
                sync.protocol = parseSource();
            } else if (token.indexOf("Meta") != -1) {
                sync.meta = parseMeta();
            } else if (token.indexOf("NumberOfChange") != -1) {
                // NumberOfChanges is kept as the raw string, so no numeric conversion or range
                // check happens here.
                String n = reader.nextToken();
                reader.nextToken();
                sync.numberOfChanges = n;
            } else if (token.indexOf("Add") != -1) {
                sync.items.addElement(parseAdd());
            } else if (token.indexOf("Atomic") != -1) {
                sync.items.addElement(parseAtomic());
            } else if (token.indexOf("Copy") != -1) {
                sync.items.addElement(parseCopy());
            } else if (token.indexOf("Delete") != -1) {
                sync.items.addElement(parseDelete());
            } else if (token.indexOf("Move") != -1) {
                sync.items.addElement(parseMove());
            } else if (token.indexOf("Replace") != -1) {
                sync.items.addElement(parseReplace());
            } else if (token.indexOf("Sequence") != -1) {
                sync.items.addElement(parseSequence());
            }
        }
        // CmdID alone is not enough. A Sync holding only Target and Source has zero items and is
        // rejected, the same minimum that Atomic and Sequence apply.
        if (!sawCmdId || sync.items.size() == 0) {
            Logger.log(2, "Error parsing Sync");
            throw new SyncMlException("Error parsing Sync");
        }
        return sync;
    }

    /**
     * SyncBody must yield at least one command. Final only sets more and does not count
     * toward that minimum.
     */
    private ListRecord parseSyncBody() {
        // Every recognised command becomes one entry in body.items, in the order the commands are
        // met.
        ListRecord body = new ListRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // Put, Results, Search and Status are parsed inline in this loop rather than in helper
            // methods, and each keeps its own required-child flags.
            if (token.indexOf("Alert") != -1) {
                body.items.addElement(parseAlert());
            } else if (token.indexOf("Atomic") != -1) {
                body.items.addElement(parseAtomic());
            } else if (token.indexOf("Copy") != -1) {
                body.items.addElement(parseCopy());
            } else if (token.indexOf("Exec") != -1) {
                body.items.addElement(parseExec());
            } else if (token.indexOf("Get") != -1) {
                body.items.addElement(parseGet());
            } else if (token.indexOf("Map") != -1) {
                body.items.addElement(parseMap());
            } else if (token.indexOf("Put") != -1) {
                // A Put needs a CmdID and at least one Item. Lang, Cred and Meta are optional and
                // single-valued, so a repeat overwrites the earlier value, while Items accumulate
                // in put.items.
                boolean sawCmdId = false;
                boolean sawItem = false;
                TargetRecord put = new TargetRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    if (inner.indexOf("CmdID") != -1) {
                        put.cmdId = readCmdId();
                        sawCmdId = true;
                    } else if (inner.indexOf("NoResp") != -1) {
                        put.noResp = readNoResp();
                    } else if (inner.indexOf("Lang") != -1) {
                        put.lang = readLang();
                    } else if (inner.indexOf("Cred") != -1) {
                        put.cred = parseCred();
                    } else if (inner.indexOf("Meta") != -1) {
                        put.meta = parseMeta();
                    } else if (inner.indexOf("Item") != -1) {
                        put.items.addElement(parseItem());
                        sawItem = true;
                    }
                }
                if (!sawCmdId || !sawItem) {
                    Logger.log(2, "Error parsing Put");
                    throw new SyncMlException("Error parsing Put");
                }
                body.items.addElement(put);
            } else if (token.indexOf("Result") != -1) {
                // The branch test is on Result, which a Results tag also contains. CmdID, CmdRef
                // and at least one Item are required. MsgRef, Meta, TargetRef and SourceRef are
                // optional single values.
                boolean sawCmdId = false;
                boolean sawCmdRef = false;
                boolean sawItem = false;
                ArtifactRecord result = new ArtifactRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    if (inner.indexOf("CmdID") != -1) {
                        result.cmdId = readCmdId();
                        sawCmdId = true;
                    } else if (inner.indexOf("MsgRef") != -1) {
                        result.msgRef = readMsgRef();
                    } else if (inner.indexOf("CmdRef") != -1) {
                        result.cmdRef = readCmdRef();
                        sawCmdRef = true;
                    } else if (inner.indexOf("Meta") != -1) {
                        result.meta = parseMeta();
                    } else if (inner.indexOf("TargetRef") != -1) {
                        result.targetRef = readTargetRef();
                    } else if (inner.indexOf("SourceRef") != -1) {
                        result.sourceRef = readSourceRef();
                    } else if (inner.indexOf("Item") != -1) {
                        result.items.addElement(parseItem());
                        sawItem = true;
                    }
                }
                if (!sawCmdId || !sawCmdRef || !sawItem) {
                    Logger.log(2, "Error parsing Results");
                    throw new SyncMlException("Error parsing Results");
                }
                body.items.addElement(result);
            } else if (token.indexOf("Search") != -1) {
                // A Search needs CmdID, at least one Source, Meta and Data. Sources accumulate in
                // the search.source list, unlike the single Source field of other commands.
                // NoResult sets its flag without reading any further token, whereas NoResp drops
                // two.
                boolean sawCmdId = false;
                boolean sawSource = false;
                boolean sawMeta = false;
                boolean sawData = false;
                BuildRecord search = new BuildRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    if (inner.indexOf("CmdID") != -1) {
                        search.cmdId = readCmdId();
                        sawCmdId = true;
                    } else if (inner.indexOf("NoResp") != -1) {
                        search.noResp = readNoResp();
                    } else if (inner.indexOf("NoResult") != -1) {
                        search.noResult = true;
                    } else if (inner.indexOf("Cred") != -1) {
                        search.cred = parseCred();
                    } else if (inner.indexOf("Target") != -1) {
                        search.target = parseTarget();
                    } else if (inner.indexOf("Source") != -1) {
                        search.source.addElement(parseSource());
                        sawSource = true;
                    } else if (inner.indexOf("Lang") != -1) {
                        search.lang = readLang();
                    } else if (inner.indexOf("Meta") != -1) {
                        search.meta = parseMeta();
                        sawMeta = true;
                    } else if (inner.indexOf("Data") != -1) {
                        // Here Data is read as a nested element. The loop fills anchor or devInf
                        // until a null token and skips any other token. A Data element with
                        // neither child still sets sawData.
                        DataRecord data = new DataRecord();
                        while (true) {
                            String dtoken = reader.nextToken();
                            if (dtoken == null) {
                                break;
                            }
                            if (dtoken.indexOf("Anchor") != -1) {
                                // A second Anchor or DevInf inside the same Data replaces the
                                // first.
                                data.anchor = parseAnchor();
                            } else if (dtoken.indexOf("DevInf") != -1) {
                                data.devInf = parseDevInf();
                            }
                        }
                        search.data = data;
                        sawData = true;
                    }
                }
                if (!sawCmdId || !sawSource || !sawMeta || !sawData) {
                    Logger.log(2, "Error parsing Search");
                    throw new SyncMlException("Error parsing Search");
                }
                body.items.addElement(search);
            } else if (token.indexOf("Sequence") != -1) {
                body.items.addElement(parseSequence());
            } else if (token.indexOf("Status") != -1) {
                // Status requires CmdID, MsgRef, CmdRef, Cmd and Data. The values land in
                // differently named fields: CmdID in messageId, MsgRef in messageSeq, CmdRef in
                // targetId and Data in statusCode.
                boolean sawCmdId = false;
                boolean sawMsgRef = false;
                boolean sawCmdRef = false;
                boolean sawCmd = false;
                boolean sawData = false;
                ConfigRecord status = new ConfigRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    // CmdID and CmdRef must stay ahead of the plain Cmd test below because both
                    // contain Cmd. If Cmd came first they would fill status.command instead,
                    // leaving sawCmdId or sawCmdRef false and failing the Status.
                    if (inner.indexOf("CmdID") != -1) {
                        status.messageId = readCmdId();
                        sawCmdId = true;
                    } else if (inner.indexOf("MsgRef") != -1) {
                        status.messageSeq = readMsgRef();
                        sawMsgRef = true;
                    } else if (inner.indexOf("CmdRef") != -1) {
                        status.targetId = readCmdRef();
                        sawCmdRef = true;
                    } else if (inner.indexOf("Cmd") != -1) {
                        String cmd = reader.nextToken();
                        reader.nextToken();
                        status.command = cmd;
                        sawCmd = true;
                    } else if (inner.indexOf("TargetRef") != -1) {
                        // TargetRef and SourceRef may repeat, and each value is appended to its
                        // own list rather than overwriting.
                        status.targetKeys.addElement(readTargetRef());
                    } else if (inner.indexOf("SourceRef") != -1) {
                        status.sourceKeys.addElement(readSourceRef());
                    } else if (inner.indexOf("Item") != -1) {
                        status.items.addElement(parseItem());
                    } else if (inner.indexOf("Cred") != -1) {
                        status.cred = parseCred();
                    } else if (inner.indexOf("Chal") != -1) {
                        // A Chal is accepted only with a Meta child. Any other token inside it is
                        // skipped.
                        boolean sawMeta = false;
                        ChalRecord chal = new ChalRecord();
                        while (true) {
                            String ctoken = reader.nextToken();
                            if (ctoken == null) {
                                break;
                            }
                            if (ctoken.indexOf("Meta") != -1) {
                                chal.meta = parseMeta();
                                sawMeta = true;
                            }
                        }
                        if (!sawMeta) {
                            Logger.log(2, "Error parsing Chal");
                            throw new SyncMlException("Error parsing Chal");
                        }
                        status.chal = chal;
                    } else if (inner.indexOf("Data") != -1) {
                        // The status code is kept as the raw Data token string, with no numeric
                        // conversion.
                        status.statusCode = readData();
                        sawData = true;
                    } else if (inner.indexOf("Item") != -1) {
                        status.items.addElement(parseItem());
                    }
                }
                if (!sawCmdId || !sawMsgRef || !sawCmdRef || !sawCmd || !sawData) {
                    Logger.log(2, "Error parsing Status");
                    throw new SyncMlException("Error parsing Status");
                }
                body.items.addElement(status);
            } else if (token.indexOf("Sync") != -1) {
                // Any token containing Sync that no earlier branch claimed is handed to parseSync.
                body.items.addElement(parseSync());
            } else if (token.indexOf("Add") != -1) {
                body.items.addElement(parseAdd());
            } else if (token.indexOf("Move") != -1) {
                body.items.addElement(parseMove());
            } else if (token.indexOf("Replace") != -1) {
                body.items.addElement(parseReplace());
            } else if (token.indexOf("Delete") != -1) {
                body.items.addElement(parseDelete());
            } else if (token.indexOf("Final") != -1) {
                // Final carries no value. The two reads step past its following tokens, the same
                // pattern readNoResp uses.
                reader.nextToken();
                reader.nextToken();
                body.more = true;
            }
        }
        // For example, a body holding one Status plus Final has one item and passes, while a body
        // holding only Final has zero items and throws here.
        if (body.items.size() == 0) {
            Logger.log(2, "Error parsing SyncBody");
            throw new SyncMlException("Error parsing SyncBody");
        }
        return body;
    }

    /**
     * Reads the header. VerDTD, VerProto, SessionID, MsgID, Target and Source are required, and
     * RespURI, NoResp, Cred and Meta are optional. Tags map to differently named fields: SessionID
     * to totalSize, MsgID to nextSeq, Target to versionRecord, Source to attributes and Meta to
     * item.
     */
    private PackageRecord parseSyncHdr() {
        boolean sawProto = false;
        boolean sawSession = false;
        PackageRecord hdr = new PackageRecord();
        boolean sawVerDtd = false;
        boolean sawMsgId = false;
        boolean sawTarget = false;
        boolean sawSource = false;
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // The simple header values are read inline with the same value-then-drop-one pattern
            // the read helpers use.
            if (token.indexOf("VerDTD") != -1) {
                String s = reader.nextToken();
                reader.nextToken();
                hdr.version = s;
                sawVerDtd = true;
            } else if (token.indexOf("VerProto") != -1) {
                String s = reader.nextToken();
                reader.nextToken();
                hdr.protocolName = s;
                sawProto = true;
            } else if (token.indexOf("SessionID") != -1) {
                String s = reader.nextToken();
                reader.nextToken();
                hdr.totalSize = s;
                sawSession = true;
            } else if (token.indexOf("MsgID") != -1) {
                String s = reader.nextToken();
                reader.nextToken();
                hdr.nextSeq = s;
                sawMsgId = true;
            } else if (token.indexOf("Target") != -1) {
                hdr.versionRecord = parseTarget();
                sawTarget = true;
            } else if (token.indexOf("Source") != -1) {
                hdr.attributes = parseSource();
                sawSource = true;
            } else if (token.indexOf("RespURI") != -1) {
                String s = reader.nextToken();
                reader.nextToken();
                hdr.respUri = s;
            } else if (token.indexOf("NoResp") != -1) {
                hdr.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                hdr.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                hdr.item = parseMeta();
            }
        }
        // The check runs only after the loop, so the header children may come in any order. A
        // repeated child silently replaces the earlier value.
        if (!sawVerDtd || !sawProto || !sawSession || !sawMsgId || !sawTarget || !sawSource) {
            Logger.log(2, "Error parsing SyncHdr");
            throw new SyncMlException("Error parsing SyncHdr");
        }
        return hdr;
    }

    /**
     * Counterpart of parseSource for Target: LocURI is required and fills target.value, and
     * LocName is optional and fills target.locName.
     */
    private VersionRecord parseTarget() {
        boolean sawLocUri = false;
        VersionRecord target = new VersionRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("LocURI") != -1) {
                target.value = readLocUri();
                sawLocUri = true;
            } else if (token.indexOf("LocName") != -1) {
                target.locName = readLocName();
            }
        }
        if (!sawLocUri) {
            Logger.log(2, "Error parsing Target");
            throw new SyncMlException("Error parsing Target");
        }
        return target;
    }

    private String readTargetRef() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * An Add needs a CmdID and at least one Item. Meta is stored in add.item and each Item is
     * appended to add.items. parseDelete, parseMove and parseReplace use the same core pattern.
     */
    private Add parseAdd() {
        boolean sawCmdId = false;
        boolean sawItems = false;
        Add add = new Add();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                add.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                add.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                add.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                add.item = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                add.items.addElement(parseItem());
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawItems) {
            Logger.log(2, "Error parsing Add");
            throw new SyncMlException("Error parsing Add");
        }
        return add;
    }

    /**
     * Only CmdID is required. Data is optional and kept as a raw string, Correlator is optional,
     * and there may be zero or more Items.
     */
    private Alert parseAlert() {
        Alert alert = new Alert();
        boolean sawCmdId = false;
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                alert.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                alert.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                alert.cred = parseCred();
            } else if (token.indexOf("Data") != -1) {
                alert.data = readData();
            } else if (token.indexOf("Correlator") != -1) {
                alert.correlator = readCorrelator();
            } else if (token.indexOf("Item") != -1) {
                alert.items.addElement(parseItem());
            }
        }
        if (!sawCmdId) {
            Logger.log(2, "Error parsing Alert");
            throw new SyncMlException("Error parsing Alert");
        }
        return alert;
    }

    /**
     * Next is required and Last is optional. Both are read inline as the value followed by one
     * dropped token and are stored as strings without conversion.
     */
    private Anchor parseAnchor() {
        boolean sawNext = false;
        Anchor anchor = new Anchor();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("Last") != -1) {
                anchor.last = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("Next") != -1) {
                anchor.next = reader.nextToken();
                reader.nextToken();
                sawNext = true;
            }
        }
        if (!sawNext) {
            Logger.log(2, "Error parsing Anchor");
            throw new SyncMlException("Error parsing Anchor");
        }
        return anchor;
    }

    /**
     * An Atomic can contain another Atomic or a Sequence, and a Sequence can contain an Atomic, so
     * these methods recurse into each other. Nesting depth is bounded only by the input.
     */
    private Atomic parseAtomic() {
        boolean sawCmdId = false;
        Atomic atomic = new Atomic();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                atomic.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                atomic.noResp = readNoResp();
            } else if (token.indexOf("Meta") != -1) {
                atomic.meta = parseMeta();
            } else if (token.indexOf("Add") != -1) {
                atomic.items.addElement(parseAdd());
            } else if (token.indexOf("Replace") != -1) {
                atomic.items.addElement(parseReplace());
            } else if (token.indexOf("Delete") != -1) {
                atomic.items.addElement(parseDelete());
            } else if (token.indexOf("Copy") != -1) {
                atomic.items.addElement(parseCopy());
            } else if (token.indexOf("Atomic") != -1) {
                atomic.items.addElement(parseAtomic());
            } else if (token.indexOf("Map") != -1) {
                atomic.items.addElement(parseMap());
            } else if (token.indexOf("Move") != -1) {
                atomic.items.addElement(parseMove());
            } else if (token.indexOf("Sequence") != -1) {
                atomic.items.addElement(parseSequence());
            } else if (token.indexOf("Sync") != -1) {
                atomic.items.addElement(parseSync());
            } else if (token.indexOf("Get") != -1) {
                atomic.items.addElement(parseGet());
            } else if (token.indexOf("Exec") != -1) {
                atomic.items.addElement(parseExec());
            } else if (token.indexOf("Alert") != -1) {
                atomic.items.addElement(parseAlert());
            }
        }
        // Besides CmdID, an Atomic must yield at least one child command.
        if (!sawCmdId || atomic.items.size() == 0) {
            Logger.log(2, "Error parsing Atomic");
            throw new SyncMlException("Error parsing Atomic");
        }
        return atomic;
    }

    /**
     * The CmdID is kept as a string. No numeric or uniqueness check happens here, so duplicate or
     * non-numeric IDs pass through.
     */
    private String readCmdId() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    private String readCmdRef() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * A Copy requires only CmdID. Unlike Add, Delete, Move and Replace, it accepts zero Items.
     */
    private Copy parseCopy() {
        boolean sawCmdId = false;
        Copy copy = new Copy();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                copy.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                copy.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                copy.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                copy.meta = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                copy.items.addElement(parseItem());
            }
        }
        if (!sawCmdId) {
            Logger.log(2, "Error parsing Copy");
            throw new SyncMlException("Error parsing Copy");
        }
        return copy;
    }

    private String readCorrelator() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * A Cred needs Data, and Meta is optional. Data is stored as the raw token, and no decoding of
     * the credential is done here.
     */
    private Cred parseCred() {
        boolean sawData = false;
        Cred cred = new Cred();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("Meta") != -1) {
                cred.meta = parseMeta();
            } else if (token.indexOf("Data") != -1) {
                cred.data = readData();
                sawData = true;
            }
        }
        if (!sawData) {
            Logger.log(2, "Error parsing Cred");
            throw new SyncMlException("Error parsing Cred");
        }
        return cred;
    }

    /**
     * A Delete needs CmdID and at least one Item. Meta goes to del.item.
     */
    private Delete parseDelete() {
        boolean sawCmdId = false;
        boolean sawItems = false;
        Delete del = new Delete();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                del.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                del.noResp = readNoResp();
            } else if (token.indexOf("Archive") != -1) {
                reader.nextToken();
                reader.nextToken();
                del.archive = true;
            } else if (token.indexOf("SftDel") != -1) {
                reader.nextToken();
                reader.nextToken();
                del.sftDel = true;
            } else if (token.indexOf("Cred") != -1) {
                del.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                del.item = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                del.items.addElement(parseItem());
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawItems) {
            Logger.log(2, "Error parsing Delete");
            throw new SyncMlException("Error parsing Delete");
        }
        return del;
    }

    /**
     * Device information is read through holder.config, an object built from the same reader. On
     * this path a leaf value is a single nextToken with no trailing drop, and a flag consumes one
     * token, whereas the helpers on reader drop one and two respectively. Required children are
     * VerDTD, Man, Mod, FwV, SwV, HwV, DevID, DevTyp and at least one DataStore.
     */
    private DevInf parseDevInf() {
        SyncConfigHolder holder = new SyncConfigHolder(reader);
        boolean sawVerDtd = false;
        boolean sawMan = false;
        boolean sawMod = false;
        boolean sawFwV = false;
        boolean sawSwV = false;
        boolean sawHwV = false;
        boolean sawDevId = false;
        boolean sawDevTyp = false;
        boolean sawDataStore = false;
        DevInf devInf = new DevInf();
        while (true) {
            String token = holder.config.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("VerDTD") != -1) {
                devInf.verDtd = holder.config.nextToken();
                sawVerDtd = true;
            } else if (token.indexOf("Man") != -1) {
                devInf.man = holder.config.nextToken();
                sawMan = true;
            } else if (token.indexOf("Mod") != -1) {
                devInf.mod = holder.config.nextToken();
                sawMod = true;
            } else if (token.indexOf("OEM") != -1) {
                devInf.oem = holder.config.nextToken();
            } else if (token.indexOf("FwV") != -1) {
                devInf.fwV = holder.config.nextToken();
                sawFwV = true;
            } else if (token.indexOf("SwV") != -1) {
                devInf.swV = holder.config.nextToken();
                sawSwV = true;
            } else if (token.indexOf("HwV") != -1) {
                devInf.hwV = holder.config.nextToken();
                sawHwV = true;
            } else if (token.indexOf("DevID") != -1) {
                devInf.devId = holder.config.nextToken();
                sawDevId = true;
            } else if (token.indexOf("DevTyp") != -1) {
                devInf.devTyp = holder.config.nextToken();
                sawDevTyp = true;
            } else if (token.indexOf("UTC") != -1) {
                holder.config.nextToken();
                devInf.utc = true;
            } else if (token.indexOf("SupportLargeObjs") != -1) {
                holder.config.nextToken();
                devInf.supportLargeObjs = true;
            } else if (token.indexOf("SupportNumberOfChanges") != -1) {
                holder.config.nextToken();
                devInf.supportNumberOfChanges = true;
            } else if (token.indexOf("DataStore") != -1) {
                // A DataStore needs SourceRef, Rx-Pref, Tx-Pref, at least one CTCap and SyncCap.
                // DisplayName, MaxGUIDSize, Rx, Tx, DSMem, SupportHierarchicalSync, Filter-Rx and
                // FilterCap are optional. Repeatable children are appended to lists and single
                // ones overwrite.
                boolean sawSourceRef = false;
                boolean sawRxPref = false;
                boolean sawTxPref = false;
                boolean sawCtCap = false;
                boolean sawSyncCap = false;
                DataStore dataStore = new DataStore();
                while (true) {
                    String inner = holder.config.nextToken();
                    if (inner == null) {
                        break;
                    }
                    // Branch order matters here. Rx-Pref must come before Rx, and Tx-Pref before
                    // Tx, because the plain tests also match the -Pref names. The Rx test also
                    // excludes Filter-Rx, which contains Rx, so that Filter-Rx reaches its own
                    // branch further down instead of being stored as an Rx.
                    if (inner.indexOf("SourceRef") != -1) {
                        dataStore.sourceRef = holder.config.nextToken();
                        sawSourceRef = true;
                    } else if (inner.indexOf("DisplayName") != -1) {
                        dataStore.displayName = holder.config.nextToken();
                    } else if (inner.indexOf("MaxGUIDSize") != -1) {
                        dataStore.maxGuidSize = holder.config.nextToken();
                    } else if (inner.indexOf("Rx-Pref") != -1) {
                        // Rx-Pref, Rx, Tx-Pref, Tx, Filter-Rx, FilterCap and CTCap each need both
                        // CTType and VerCT. Any other token inside those elements is skipped,
                        // apart from the extra children CTCap and FilterCap recognise.
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        RxPref rx = new RxPref();
                        while (true) {
                            String rt = holder.config.nextToken();
                            if (rt == null) {
                                break;
                            }
                            if (rt.indexOf("CTType") != -1) {
                                rx.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (rt.indexOf("VerCT") != -1) {
                                rx.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing RxPref");
                            throw new SyncMlException("Error parsing RxPref");
                        }
                        dataStore.rxPref = rx;
                        sawRxPref = true;
                    } else if (inner.indexOf("Rx") != -1 && inner.indexOf("Filter-Rx") == -1) {
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        Rx rx = new Rx();
                        while (true) {
                            String rt = holder.config.nextToken();
                            if (rt == null) {
                                break;
                            }
                            if (rt.indexOf("CTType") != -1) {
                                rx.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (rt.indexOf("VerCT") != -1) {
                                rx.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing Rx");
                            throw new SyncMlException("Error parsing Rx");
                        }
                        // Plain Rx entries accumulate in rxList, while a second Rx-Pref replaces
                        // dataStore.rxPref.
                        dataStore.rxList.addElement(rx);
                    } else if (inner.indexOf("Tx-Pref") != -1) {
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        TxPref tx = new TxPref();
                        while (true) {
                            String tt = holder.config.nextToken();
                            if (tt == null) {
                                break;
                            }
                            if (tt.indexOf("CTType") != -1) {
                                tx.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (tt.indexOf("VerCT") != -1) {
                                tx.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing TxPref");
                            throw new SyncMlException("Error parsing TxPref");
                        }
                        dataStore.txPref = tx;
                        sawTxPref = true;
                    } else if (inner.indexOf("Tx") != -1) {
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        Tx tx = new Tx();
                        while (true) {
                            String tt = holder.config.nextToken();
                            if (tt == null) {
                                break;
                            }
                            if (tt.indexOf("CTType") != -1) {
                                tx.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (tt.indexOf("VerCT") != -1) {
                                tx.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing Tx");
                            throw new SyncMlException("Error parsing Tx");
                        }
                        dataStore.txList.addElement(tx);
                    } else if (inner.indexOf("CTCap") != -1) {
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        // FieldLevel is a flag that consumes one token. Each Property is parsed by
                        // the nested loop and appended to cap.properties in order.
                        CTCap cap = new CTCap();
                        while (true) {
                            String ct = holder.config.nextToken();
                            if (ct == null) {
                                break;
                            }
                            if (ct.indexOf("CTType") != -1) {
                                cap.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (ct.indexOf("VerCT") != -1) {
                                cap.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            } else if (ct.indexOf("FieldLevel") != -1) {
                                holder.config.nextToken();
                                cap.fieldLevel = true;
                            } else if (ct.indexOf("Property") != -1) {
                                // A Property needs only PropName. ValEnum and PropParam may repeat
                                // and are appended, while DataType, MaxOccur, MaxSize and
                                // DisplayName overwrite on repeat.
                                boolean sawPropName = false;
                                Property prop = new Property();
                                while (true) {
                                    String p = holder.config.nextToken();
                                    if (p == null) {
                                        break;
                                    }
                                    if (p.indexOf("PropName") != -1) {
                                        prop.name = holder.config.nextToken();
                                        sawPropName = true;
                                    } else if (p.indexOf("DataType") != -1) {
                                        prop.dataType = holder.config.nextToken();
                                    } else if (p.indexOf("MaxOccur") != -1) {
                                        prop.maxOccur = holder.config.nextToken();
                                    } else if (p.indexOf("MaxSize") != -1) {
                                        prop.maxSize = holder.config.nextToken();
                                    } else if (p.indexOf("NoTruncate") != -1) {
                                        holder.config.nextToken();
                                        prop.noTruncate = true;
                                    } else if (p.indexOf("ValEnum") != -1) {
                                        prop.valEnums.addElement(holder.config.nextToken());
                                    } else if (p.indexOf("DisplayName") != -1) {
                                        prop.displayName = holder.config.nextToken();
                                    } else if (p.indexOf("PropParam") != -1) {
                                        prop.params.addElement(holder.config.nextToken());
                                    }
                                }
                                if (!sawPropName) {
                                    Logger.log(2, "Error parsing Property");
                                    throw new SyncMlException("Error parsing Property");
                                }
                                cap.properties.addElement(prop);
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing CTCap");
                            throw new SyncMlException("Error parsing CTCap");
                        }
                        dataStore.capList.addElement(cap);
                        sawCtCap = true;
                    } else if (inner.indexOf("DSMem") != -1) {
                        // DSMem has no required child. SharedMem sets a flag, and MaxMem and MaxID
                        // are kept as strings.
                        DSMem mem = new DSMem();
                        while (true) {
                            String mt = holder.config.nextToken();
                            if (mt == null) {
                                break;
                            }
                            if (mt.indexOf("SharedMem") != -1) {
                                holder.config.nextToken();
                                mem.sharedMem = true;
                            } else if (mt.indexOf("MaxMem") != -1) {
                                mem.maxMem = holder.config.nextToken();
                            } else if (mt.indexOf("MaxID") != -1) {
                                mem.maxId = holder.config.nextToken();
                            }
                        }
                        dataStore.dsMem = mem;
                    } else if (inner.indexOf("SupportHierarchicalSync") != -1) {
                        holder.config.nextToken();
                        dataStore.supportHierarchicalSync = true;
                    } else if (inner.indexOf("SyncCap") != -1) {
                        // A SyncCap needs at least one SyncType, and every SyncType value is
                        // appended to syncTypes in document order.
                        boolean sawSyncType = false;
                        SyncCap cap = new SyncCap();
                        while (true) {
                            String st = holder.config.nextToken();
                            if (st == null) {
                                break;
                            }
                            if (st.indexOf("SyncType") != -1) {
                                cap.syncTypes.addElement(holder.config.nextToken());
                                sawSyncType = true;
                            }
                        }
                        if (!sawSyncType) {
                            Logger.log(2, "Error parsing SyncCap");
                            throw new SyncMlException("Error parsing SyncCap");
                        }
                        dataStore.syncCap = cap;
                        sawSyncCap = true;
                    } else if (inner.indexOf("Filter-Rx") != -1) {
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        FilterRx rx = new FilterRx();
                        while (true) {
                            String ft = holder.config.nextToken();
                            if (ft == null) {
                                break;
                            }
                            if (ft.indexOf("CTType") != -1) {
                                rx.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (ft.indexOf("VerCT") != -1) {
                                rx.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing FilterRx");
                            throw new SyncMlException("Error parsing FilterRx");
                        }
                        dataStore.filterRxList.addElement(rx);
                    } else if (inner.indexOf("FilterCap") != -1) {
                        // FilterKeyword values go to keywords and PropName values to moreKeywords,
                        // both appended. Only CTType and VerCT are required.
                        boolean sawCtType = false;
                        boolean sawVerCt = false;
                        FilterCap cap = new FilterCap();
                        while (true) {
                            String ft = holder.config.nextToken();
                            if (ft == null) {
                                break;
                            }
                            if (ft.indexOf("CTType") != -1) {
                                cap.ctType = holder.config.nextToken();
                                sawCtType = true;
                            } else if (ft.indexOf("VerCT") != -1) {
                                cap.verCt = holder.config.nextToken();
                                sawVerCt = true;
                            } else if (ft.indexOf("FilterKeyword") != -1) {
                                cap.keywords.addElement(holder.config.nextToken());
                            } else if (ft.indexOf("PropName") != -1) {
                                cap.moreKeywords.addElement(holder.config.nextToken());
                            }
                        }
                        if (!sawCtType || !sawVerCt) {
                            Logger.log(2, "Error parsing FilterCap");
                            throw new SyncMlException("Error parsing FilterCap");
                        }
                        dataStore.filterCapList.addElement(cap);
                    }
                }
                if (!sawSourceRef || !sawRxPref || !sawTxPref || !sawCtCap || !sawSyncCap) {
                    Logger.log(2, "Error parsing DataStore");
                    throw new SyncMlException("Error parsing DataStore");
                }
                devInf.dataStores.addElement(dataStore);
                sawDataStore = true;
            } else if (token.indexOf("Ext") != -1) {
                // An Ext needs XNam. Each XVal is appended to the vector returned by getXValues,
                // and XNam is stored through setXName.
                boolean sawXNam = false;
                Ext ext = new Ext();
                while (true) {
                    String ee = holder.config.nextToken();
                    if (ee == null) {
                        break;
                    }
                    if (ee.indexOf("XNam") != -1) {
                        ext.setXName(holder.config.nextToken());
                        sawXNam = true;
                    } else if (ee.indexOf("XVal") != -1) {
                        ext.getXValues().addElement(holder.config.nextToken());
                    }
                }
                if (!sawXNam) {
                    Logger.log(2, "Error parsing Ext");
                    throw new SyncMlException("Error parsing Ext");
                }
                devInf.exts.addElement(ext);
            }
        }
        // This failure is logged through Logger.error, while every other check in the class uses
        // Logger.log with level 2.
        if (!sawVerDtd || !sawMan || !sawMod || !sawFwV || !sawSwV || !sawHwV || !sawDevId || !sawDevTyp || !sawDataStore) {
            Logger.error("Error parsing DevInf");
            throw new SyncMlException("Error parsing DevInf");
        }
        return devInf;
    }

    /**
     * An Exec needs CmdID, Correlator and an Item. exec.item is a single field, so when several
     * Items appear only the last one is kept.
     */
    private Exec parseExec() {
        Exec exec = new Exec();
        boolean sawCmdId = false;
        boolean sawCorrelator = false;
        boolean sawItem = false;
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                exec.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                exec.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                exec.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                exec.meta = parseMeta();
            } else if (token.indexOf("Correlator") != -1) {
                exec.correlator = readCorrelator();
                sawCorrelator = true;
            } else if (token.indexOf("Item") != -1) {
                exec.item = parseItem();
                sawItem = true;
            }
        }
        if (!sawCmdId || !sawCorrelator || !sawItem) {
            Logger.log(2, "Error parsing Exec");
            throw new SyncMlException("Error parsing Exec");
        }
        return exec;
    }

    /**
     * A Get needs CmdID and at least one Item. Lang, Cred and Meta are optional single values.
     */
    private Get parseGet() {
        boolean sawCmdId = false;
        boolean sawItems = false;
        Get get = new Get();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                get.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                get.noResp = readNoResp();
            } else if (token.indexOf("Lang") != -1) {
                get.lang = readLang();
            } else if (token.indexOf("Cred") != -1) {
                get.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                get.meta = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                get.items.addElement(parseItem());
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawItems) {
            Logger.log(2, "Error parsing Get");
            throw new SyncMlException("Error parsing Get");
        }
        return get;
    }

    /**
     * Builds one Item. It has no required child and throws nothing of its own, although the nested
     * parsers it calls can. Target is stored in item.version, Source in item.target and Meta in
     * item.item.
     */
    private FileRecord parseItem() {
        FileRecord item = new FileRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // SourceParent and TargetParent must be tested before Source and Target, which they
            // contain, and MoreData before Data, which it contains. Reordering would route them
            // into parseSource, parseTarget or the Data branch. Each Parent element requires a
            // LocURI.
            if (token.indexOf("SourceParent") != -1) {
                boolean sawLocUri = false;
                NameRecord src = new NameRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    if (inner.indexOf("LocURI") != -1) {
                        src.name = readLocUri();
                        sawLocUri = true;
                    }
                }
                if (!sawLocUri) {
                    Logger.log(2, "Error parsing SourceParent");
                    throw new SyncMlException("Error parsing SourceParent");
                }
                item.name = src;
            } else if (token.indexOf("TargetParent") != -1) {
                boolean sawLocUri = false;
                LabelRecord tgt = new LabelRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    if (inner.indexOf("LocURI") != -1) {
                        tgt.locUri = readLocUri();
                        sawLocUri = true;
                    }
                }
                if (!sawLocUri) {
                    Logger.log(2, "Error parsing TargetParent");
                    throw new SyncMlException("Error parsing TargetParent");
                }
                item.targetParent = tgt;
            } else if (token.indexOf("Target") != -1) {
                item.version = parseTarget();
            } else if (token.indexOf("Source") != -1) {
                item.target = parseSource();
            } else if (token.indexOf("Meta") != -1) {
                item.item = parseMeta();
            } else if (token.indexOf("MoreData") != -1) {
                // MoreData is a flag: its two following tokens are dropped and item.more is set.
                reader.nextToken();
                reader.nextToken();
                item.more = true;
            } else if (token.indexOf("Data") != -1) {
                // The token after Data is either text or the start of a nested Anchor or DevInf
                // element. The substring test on the value itself picks the branch. Any other
                // value is kept verbatim as data. A null value stores nothing and skips the
                // trailing read.
                String dataValue = reader.nextToken();
                if (dataValue != null) {
                    if (dataValue.indexOf("Anchor") != -1) {
                        DataRecord data = new DataRecord();
                        data.anchor = parseAnchor();
                        item.dataRecord = data;
                    } else if (dataValue.indexOf("DevInf") != -1) {
                        DataRecord data = new DataRecord();
                        data.devInf = parseDevInf();
                        item.dataRecord = data;
                    } else {
                        item.data = dataValue;
                    }
                    // This read also runs after a nested Anchor or DevInf parse, so one more token
                    // past that parser's terminating null is consumed.
                    reader.nextToken();
                }
            }
        }
        return item;
    }

    private String readLang() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    private String readLocName() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    private String readLocUri() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * A Map needs CmdID, Target, Source and at least one MapItem. sawLocUri2 tracks Target and
     * sawLocUri tracks Source.
     */
    private ProjectRecord parseMap() {
        boolean sawItems = false;
        boolean sawLocUri = false;
        ProjectRecord map = new ProjectRecord();
        boolean sawLocUri2 = false;
        boolean sawCmdId = false;
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                map.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("Target") != -1) {
                map.target = parseTarget();
                sawLocUri2 = true;
            } else if (token.indexOf("Source") != -1) {
                map.source = parseSource();
                sawLocUri = true;
            } else if (token.indexOf("Cred") != -1) {
                map.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                map.meta = parseMeta();
            } else if (token.indexOf("MapItem") != -1) {
                boolean sawMapLoc = false;
                boolean sawMapName = false;
                LinkRecord mapItem = new LinkRecord();
                while (true) {
                    String inner = reader.nextToken();
                    if (inner == null) {
                        break;
                    }
                    // Target and Source are tested by two separate ifs rather than an else chain,
                    // so a token containing both names runs both parsers. Target fills
                    // mapItem.local and Source fills mapItem.remote, and both are required.
                    if (inner.indexOf("Target") != -1) {
                        mapItem.local = parseTarget();
                        sawMapLoc = true;
                    }
                    if (inner.indexOf("Source") != -1) {
                        mapItem.remote = parseSource();
                        sawMapName = true;
                    }
                }
                if (!sawMapLoc || !sawMapName) {
                    Logger.log(2, "Error parsing MapItem");
                    throw new SyncMlException("Error parsing MapItem");
                }
                map.links.addElement(mapItem);
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawLocUri2 || !sawLocUri || !sawItems) {
            Logger.log(2, "Error parsing Map");
            throw new SyncMlException("Error parsing Map");
        }
        return map;
    }

    /**
     * Meta has no required child, so this method raises no SyncMlException itself, although
     * parseAnchor can. It returns as soon as a null token arrives. A repeat of a single-valued
     * child overwrites the earlier value.
     */
    private ItemRecord parseMeta() {
        ItemRecord meta = new ItemRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                return meta;
            }
            if (token.indexOf("FieldLevel") != -1) {
                meta.fieldLevel = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("Format") != -1) {
                meta.format = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("Type") != -1) {
                meta.contentType = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("Mark") != -1) {
                meta.mark = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("Anchor") != -1) {
                meta.anchor = parseAnchor();
            } else if (token.indexOf("Version") != -1) {
                meta.version = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("NextNonce") != -1) {
                meta.nextNonce = reader.nextToken();
                reader.nextToken();
            } else if (token.indexOf("MaxMsgSize") != -1) {
                // MaxMsgSize and MaxObjSize go through Long.parseLong, so a value token of 10000
                // becomes 10000L. A non-numeric or null value throws NumberFormatException before
                // the trailing token is dropped.
                meta.maxMsgSize = Long.parseLong(reader.nextToken());
                reader.nextToken();
            } else if (token.indexOf("MaxObjSize") != -1) {
                meta.maxObjSize = Long.parseLong(reader.nextToken());
                reader.nextToken();
            } else if (token.indexOf("EMI") != -1) {
                // EMI may repeat, and each value is appended to meta.emi.
                meta.emi.addElement(reader.nextToken());
                reader.nextToken();
            } else if (token.indexOf("Mem") != -1) {
                // Mem is a nested element read until a null token. SharedMem sets mem.sh and drops
                // two tokens, while FreeMem and FreeID are kept as strings.
                FlagRecord mem = new FlagRecord();
                while (true) {
                    String m = reader.nextToken();
                    if (m == null) {
                        break;
                    }
                    if (m.indexOf("SharedMem") != -1) {
                        reader.nextToken();
                        reader.nextToken();
                        mem.sh = true;
                    } else if (m.indexOf("FreeMem") != -1) {
                        mem.freeMem = reader.nextToken();
                        reader.nextToken();
                    } else if (m.indexOf("FreeID") != -1) {
                        mem.freeId = reader.nextToken();
                        reader.nextToken();
                    }
                }
                meta.mem = mem;
            } else if (token.indexOf("Size") != -1) {
                // Size is tested last because MaxMsgSize and MaxObjSize also contain it. A bare
                // Size is parsed as a long into meta.timestamp; for example, a value token of 2048
                // gives 2048L.
                meta.timestamp = Long.parseLong(reader.nextToken());
                reader.nextToken();
            }
        }
    }

    /**
     * A Move needs CmdID and at least one Item. Its Meta goes to move.meta.
     */
    private ReferenceRecord parseMove() {
        boolean sawCmdId = false;
        boolean sawItems = false;
        ReferenceRecord move = new ReferenceRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                move.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                move.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                move.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                move.meta = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                move.items.addElement(parseItem());
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawItems) {
            Logger.log(2, "Error parsing Move");
            throw new SyncMlException("Error parsing Move");
        }
        return move;
    }

    private String readMsgRef() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * NoResp carries no value. Both following tokens are dropped and the result is always true, so
     * callers can only turn their noResp flag on.
     */
    private boolean readNoResp() {
        reader.nextToken();
        reader.nextToken();
        return true;
    }

    /**
     * A Replace needs CmdID and at least one Item. Its Meta is stored in replace.item.
     */
    private GroupRecord parseReplace() {
        boolean sawCmdId = false;
        boolean sawItems = false;
        GroupRecord replace = new GroupRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                replace.id = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                replace.noResp = readNoResp();
            } else if (token.indexOf("Cred") != -1) {
                replace.cred = parseCred();
            } else if (token.indexOf("Meta") != -1) {
                replace.item = parseMeta();
            } else if (token.indexOf("Item") != -1) {
                replace.items.addElement(parseItem());
                sawItems = true;
            }
        }
        if (!sawCmdId || !sawItems) {
            Logger.log(2, "Error parsing Replace");
            throw new SyncMlException("Error parsing Replace");
        }
        return replace;
    }

    /**
     * Child commands go to sequence.items in document order. There is no Sequence branch, so a
     * Sequence directly inside a Sequence is not recognised, whereas nesting through an Atomic is.
     */
    private ModuleRecord parseSequence() {
        boolean sawCmdId = false;
        ModuleRecord sequence = new ModuleRecord();
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            if (token.indexOf("CmdID") != -1) {
                sequence.cmdId = readCmdId();
                sawCmdId = true;
            } else if (token.indexOf("NoResp") != -1) {
                sequence.noResp = readNoResp();
            } else if (token.indexOf("Meta") != -1) {
                sequence.meta = parseMeta();
            } else if (token.indexOf("Add") != -1) {
                sequence.items.addElement(parseAdd());
            } else if (token.indexOf("Replace") != -1) {
                sequence.items.addElement(parseReplace());
            } else if (token.indexOf("Delete") != -1) {
                sequence.items.addElement(parseDelete());
            } else if (token.indexOf("Copy") != -1) {
                sequence.items.addElement(parseCopy());
            } else if (token.indexOf("Atomic") != -1) {
                sequence.items.addElement(parseAtomic());
            } else if (token.indexOf("Map") != -1) {
                sequence.items.addElement(parseMap());
            } else if (token.indexOf("Move") != -1) {
                sequence.items.addElement(parseMove());
            } else if (token.indexOf("Sync") != -1) {
                sequence.items.addElement(parseSync());
            } else if (token.indexOf("Get") != -1) {
                sequence.items.addElement(parseGet());
            } else if (token.indexOf("Alert") != -1) {
                sequence.items.addElement(parseAlert());
            } else if (token.indexOf("Exec") != -1) {
                sequence.items.addElement(parseExec());
            }
        }
        // Besides CmdID, a Sequence must yield at least one child command.
        if (!sawCmdId || sequence.items.size() == 0) {
            Logger.log(2, "Error parsing Sequence");
            throw new SyncMlException("Error parsing Sequence");
        }
        return sequence;
    }

    /**
     * Used where Data is a leaf, as in Alert, Cred and Status. parseItem and Search handle Data
     * themselves because there it may open a nested element.
     */
    private String readData() {
        String s = reader.nextToken();
        reader.nextToken();
        return s;
    }

    /**
     * Entry point. After the first token, it dispatches SyncHdr and SyncBody in whichever order
     * they come and requires both. A repeat of either replaces the earlier result.
     */
    public ContainerRecord parse() {
        boolean sawBody = false;
        boolean sawHeader = false;
        ContainerRecord result = new ContainerRecord();
        // This first token is only logged at debug level, never examined. If it were SyncHdr or
        // SyncBody it would be lost, and the check after the loop would then fail.
        Logger.debug(new StringBuffer().append("P list ").append(reader.nextToken()).toString());
        while (true) {
            String token = reader.nextToken();
            if (token == null) {
                break;
            }
            // Tokens other than these two are skipped.
            if (token.indexOf("SyncBody") != -1) {
                result.body = parseSyncBody();
                sawBody = true;
            } else if (token.indexOf("SyncHdr") != -1) {
                result.header = parseSyncHdr();
                sawHeader = true;
            }
        }
        // No method in the class catches SyncMlException, so a caller gets either a
        // ContainerRecord with both header and body or an exception.
        if (!sawBody || !sawHeader) {
            Logger.log(2, "Error parsing SyncML");
            throw new SyncMlException("Error parsing SyncML");
        }
        return result;
    }
}
