/*
 * Page-level functions of the admin console. The Java code calls them by name through
 * Page.executeJs(...) and onclick attributes; templates/bundle-script.html loads this file at the end
 * of every page body.
 */
(function (window, document) {
    'use strict';

    function byId(id) {
        return id ? document.getElementById(id) : null;
    }

    function toArray(list) {
        return Array.prototype.slice.call(list || []);
    }

    function closest(node, selector) {
        return node && node.closest ? node.closest(selector) : null;
    }

    // Stand-ins for the commercial theme's script objects (scripts.bundle.js can't be had). The Java
    // code calls KTMenu.createInstances() and KTScroll.init(); the menus are handled below instead.
    window.KTMenu = window.KTMenu || { createInstances: function () {} };
    window.KTScroll = window.KTScroll || { init: function () {} };

    // ------------------------------------------------------------------ dropdown menus
    // An element with data-kt-menu-trigger opens the .menu-sub-dropdown that follows it as a sibling.
    function findMenu(trigger) {
        var next = trigger.nextElementSibling;
        while (next && !next.classList.contains('menu-sub-dropdown')) {
            next = next.nextElementSibling;
        }
        return next;
    }

    function closeMenus(keep) {
        toArray(document.querySelectorAll('.menu-sub-dropdown.show')).forEach(function (menu) {
            if (!(keep && menu.contains(keep))) {
                menu.classList.remove('show');
            }
        });
    }

    function fromOverlay(event) {
        // Clicks inside Vaadin overlays (combo box, date picker ...) opened from a menu keep it open.
        return (event.composedPath ? event.composedPath() : []).some(function (node) {
            return node.localName && /-overlay$/.test(node.localName);
        });
    }

    // ------------------------------------------------------------------ side navigation
    function subWrapperOf(section) {
        if (!section) {
            return null;
        }
        return byId(section.id + '_sub') || section.querySelector('[template-id="section_sub_wrapper"]');
    }

    function setSectionOpen(section, open) {
        var sub = subWrapperOf(section);
        section.classList.toggle('active', open);
        if (sub) {
            sub.classList.toggle('d-none', !open);
            sub.classList.toggle('active', open);
        }
    }

    /** Opens or closes one menu section (Navigation sets it as the section's onclick). */
    window.showMenu = function (menuId) {
        var section = byId(menuId);
        if (!section) {
            return;
        }
        var sub = subWrapperOf(section);
        setSectionOpen(section, sub ? sub.classList.contains('d-none') : !section.classList.contains('active'));
    };

    /** Keeps only the given section open; an empty id closes all of them. */
    window.hideUnSelectedSections = function (menuId) {
        toArray(document.querySelectorAll('[template-id="section_wrapper"]')).forEach(function (section) {
            setSectionOpen(section, !!menuId && section.id === menuId);
        });
    };

    window.hideUnSelectedMenu = function (menuId) {
        window.hideUnSelectedSections(menuId);
    };

    document.addEventListener('click', function (event) {
        if (fromOverlay(event)) {
            return;
        }
        var target = event.target;
        var trigger = closest(target, '[data-kt-menu-trigger]');
        if (trigger) {
            var menu = findMenu(trigger);
            if (menu) {
                var open = !menu.classList.contains('show');
                closeMenus(menu.parentElement);
                menu.classList.toggle('show', open);
            }
            return;
        }
        closeMenus(closest(target, '.menu-sub-dropdown'));

        // Menu sections without an onclick (their sub items stay inside them) toggle on click.
        var section = closest(target, '[template-id="section_wrapper"]');
        if (section && section.id && !section.hasAttribute('onclick')
                && !closest(target, '[template-id="section_sub_wrapper"]')) {
            window.showMenu(section.id);
        }
    });

    // ------------------------------------------------------------------ navigation
    window.navigateTo = function (url) {
        if (url) {
            window.location.href = url;
        }
    };

    window.pointComment = function (id) {
        var element = byId(id);
        if (element) {
            element.scrollIntoView({ behavior: 'smooth', block: 'center' });
        }
    };

    // ------------------------------------------------------------------ list grid
    // A lazy ListGrid renders its rows when it receives a "load" event; its element is the parent
    // of the list template's root (template-id table_list_wrapper).
    function loadListGrids() {
        toArray(document.querySelectorAll('[template-id="table_list_wrapper"]:not([data-load-sent])')).forEach(function (wrapper) {
            wrapper.setAttribute('data-load-sent', '');
            if (wrapper.parentElement) {
                wrapper.parentElement.dispatchEvent(new CustomEvent('load'));
            }
        });
    }

    // Lists that the server attaches after the page hooks ran (those of a detail view's tab, built when the tab is
    // first opened) are loaded as they appear.
    if (window.MutationObserver && document.body) {
        new MutationObserver(loadListGrids).observe(document.body, { childList: true, subtree: true });
    }

    function rowCheckboxes(tableId) {
        var table = byId(tableId);
        return table ? toArray(table.querySelectorAll('tbody input[type="checkbox"]')) : [];
    }

    function checkedValues(tableId) {
        return rowCheckboxes(tableId).filter(function (checkbox) {
            return checkbox.checked && checkbox.value;
        }).map(function (checkbox) {
            return checkbox.value;
        });
    }

    // Shows the "item selected" container while rows are checked and keeps the grid's hidden
    // delete-id input (synced to the server on change) at the checked ids.
    function updateSelection(tableId) {
        var values = checkedValues(tableId);
        var container = byId(tableId + '_on_item_selected_container');
        if (container) {
            container.classList.toggle('d-none', values.length === 0);
        }
        var input = byId(tableId + '_delete');
        if (input && input.value !== values.join(',')) {
            input.value = values.join(',');
            input.dispatchEvent(new Event('change'));
        }
    }

    window.listGridItemCheckAll = function (tableId, checked) {
        rowCheckboxes(tableId).forEach(function (checkbox) {
            checkbox.checked = !!checked;
        });
        updateSelection(tableId);
    };

    window.listGridCheckDelete = function (tableId) {
        var table = byId(tableId);
        if (table && !table.hasAttribute('data-selection-bound')) {
            table.setAttribute('data-selection-bound', '');
            table.addEventListener('change', function (event) {
                if (event.target && event.target.type === 'checkbox') {
                    updateSelection(tableId);
                }
            });
        }
        updateSelection(tableId);
    };

    /** The checked row ids of the grid's table, comma separated ("" when none). */
    window.getSelectedItemIdValuesOnListGrid = function (tableId) {
        return checkedValues(tableId).join(',');
    };

    window.getListGridRemovalIdValues = function (tableId) {
        return checkedValues(tableId).join(',');
    };

    /** The property names ticked in the export popup, comma separated. */
    window.getExportFields = function () {
        var popup = byId('entity_list_export_data');
        if (!popup) {
            return '';
        }
        return toArray(popup.querySelectorAll('.kt_modal_export_form_field')).filter(function (checkbox) {
            return checkbox.checked;
        }).map(function (checkbox) {
            return checkbox.value;
        }).join(',');
    };

    // ------------------------------------------------------------------ fields
    window.removeMapFieldRow = function (rowId) {
        var row = byId(rowId);
        if (row) {
            row.remove();
        }
    };

    // Tagify is not among the packages the code names: tag inputs stay plain text inputs.
    window.initializeTagify = function () {};
    window.initializeTagifyDetails = function () {};

    // SummerNoteField: div[editor="summer-note"] elements become summernote editors when the
    // summernote module (summer-note/summernoteEditor.js) has put jQuery with the plugin on the page,
    // otherwise content-editable divs. Each change fires "changeValue" on the div.
    function summernoteOf(element) {
        var jq = window.jQuery;
        if (element && jq && jq.fn && jq.fn.summernote && element.hasAttribute('data-summernote')) {
            return jq(element);
        }
        return null;
    }

    function initSummerNotes() {
        toArray(document.querySelectorAll('[editor="summer-note"]:not([data-editor-ready])')).forEach(function (element) {
            var jq = window.jQuery;
            var disabled = element.getAttribute('enable') === 'disabled';
            var notify = function () {
                element.dispatchEvent(new CustomEvent('changeValue'));
            };
            element.setAttribute('data-editor-ready', '');
            if (jq && jq.fn && jq.fn.summernote) {
                element.setAttribute('data-summernote', '');
                jq(element).summernote({
                    height: parseInt(element.getAttribute('height'), 10) || 350,
                    placeholder: element.getAttribute('placeholder') || '',
                    callbacks: { onChange: notify }
                });
                if (disabled) {
                    jq(element).summernote('disable');
                }
            } else {
                element.contentEditable = disabled ? 'false' : 'true';
                element.addEventListener('input', notify);
            }
        });
    }

    window.getSummerNoteValue = function (id) {
        var element = byId(id);
        if (!element) {
            return '';
        }
        var editor = summernoteOf(element);
        return editor ? editor.summernote('code') : element.innerHTML;
    };

    window.resetSummerNote = function (id) {
        var element = byId(id);
        if (!element) {
            return;
        }
        var value = element.getAttribute('value') || '';
        var editor = summernoteOf(element);
        if (editor) {
            editor.summernote('code', value);
        } else {
            element.innerHTML = value;
        }
    };

    window.enableSummerNote = function (id, enabled) {
        var element = byId(id);
        if (!element) {
            return;
        }
        var editor = summernoteOf(element);
        if (editor) {
            editor.summernote(enabled ? 'enable' : 'disable');
        } else {
            element.contentEditable = enabled ? 'true' : 'false';
        }
    };

    // ------------------------------------------------------------------ page hooks
    /** Called after each navigation (AbstractMainView, DetailView). */
    window.initializeView = function () {
        loadListGrids();
        initSummerNotes();
    };

    /** Called after a list grid rendered its rows. */
    window.initializePage = function () {
        loadListGrids();
        initSummerNotes();
    };

    /** Called once the dashboard layout is on the page; its cards load on the refresh button. */
    window.initializeDashBoard = function () {};
}(window, document));
